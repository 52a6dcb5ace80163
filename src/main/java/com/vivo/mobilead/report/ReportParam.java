/*
 * Holds the fields of a report event and serialises them into a JSON object.
 */
package com.vivo.mobilead.report;

import com.vivo.mobilead.util.VADLog;

import org.json.JSONObject;

public class ReportParam {
    private String code;          //错误码
    private String reason;        //失败原因
    private String source;
    private String status;

    /**
     * Code and reason start as empty strings, while source and status stay null until set.
     */
    public ReportParam() {
        code = "";
        reason = "";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // A null source or status leaves its key out, since JSONObject.put removes the mapping
            // for a null value.
            jsonObject.put("source", source);
            jsonObject.put("status", status);
            jsonObject.put("code", code);
            jsonObject.put("reason", reason);
        } catch (Exception e) {
            VADLog.e("ReportParam", "toJsonObject JSONException : " + e);
            // Callers receive null rather than a partly filled object when building the JSON
            // fails.
            return null;
        }
        return jsonObject;
    }
}
