/*
 * Shows one tab of the ad app's details as an alert dialog, titled from a fixed list and filled
 * from the ad's extra info. Each showTab call builds a new dialog and replaces the stored one, so
 * isShowing tracks only the latest dialog. The listener is read when the show or dismiss happens,
 * so it may be set after showTab.
 */
package com.vivo.ad.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdExtraInfo;

/**
 * The download ad's app details in a dialog: tab 0 its privacy policy, 1 its permissions, 2 its
 * description. The listener is told when it shows and when it goes.
 */
public class PrivacyDialog {
    /**
     * Indexed by tab; a tab other than 0, 1 or 2 makes showTab throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"隐私政策", "应用权限", "应用介绍"};

    private final Context context;
    private final AdData adData;
    private DialogListener dialogListener;
    private AlertDialog dialog;

    public PrivacyDialog(Context context, AdData adData, String sourceAppend) {
        this.context = context;
        this.adData = adData;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showTab(int tab) {
        dialog = new AlertDialog.Builder(context).setTitle(TITLES[tab]).setMessage(getTabText(tab))
                .setPositiveButton("关闭", null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialogListener != null) {
                    dialogListener.onShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogListener != null) {
                    dialogListener.dismiss();
                }
            }
        });
        dialog.show();
    }

    private String getTabText(int tab) {
        AdExtraInfo info = adData.getExtraInfo();
        if (info == null) {
            return "";
        }
        // Tab 1 lists the permissions one per line, or falls back to the permission URL when the
        // list is empty; the list itself must not be null. Any tab other than 0 and 1 reads the
        // description.
        String text = tab == 0 ? info.getPrivacyPolicyUrl()
                : tab == 1 ? (info.getPermissionList().isEmpty() ? info.getPermissionUrl()
                : TextUtils.join("\n", info.getPermissionList()))
                : info.getDescription();
        // A missing value gives an empty message instead of null.
        return text == null ? "" : text;
    }

    /** Told when the dialog shows and when it is dismissed. */
    public interface DialogListener {
        void dismiss();

        void onShow();
    }
}
