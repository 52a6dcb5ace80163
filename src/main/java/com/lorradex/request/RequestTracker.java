/*
 * Describes one outgoing request with its start time and callback, and reports its end to that
 * callback with the time elapsed.
 */
package com.lorradex.request;

import com.lorradex.callback.RequestCallback;

public class RequestTracker {

    public static class Request {
        public final int mode;
        public final String url;
        public final int format;
        /**
         * Milliseconds since the epoch; report subtracts it from the current time, e.g. start 1000
         * and report at 1250 gives 250.
         */
        public final long startTime;
        public final RequestCallback callback;
        /**
         * The only mutable field, set after construction through setResultCount.
         */
        public int resultCount;

        public Request(int mode, String url, int format, long startTime, RequestCallback callback) {
            this.mode = mode;
            this.url = url;
            this.format = format;
            this.startTime = startTime;
            this.callback = callback;
        }

        public void setResultCount(int resultCount) {
            this.resultCount = resultCount;
        }
    }

    // Hands the finished request to its callback, with the time since it started.
    public static void report(Request request, int errorCode) {
        // A null request or callback drops the report without error.
        if (request != null && request.callback != null) {
            request.callback.onResult(request, errorCode, System.currentTimeMillis() - request.startTime);
        }
    }
}
