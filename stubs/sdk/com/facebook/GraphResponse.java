package com.facebook;

/**
 * Stand-in for a Facebook Graph API response; it carries the request's error.
 */
public class GraphResponse {

    public static class RequestError {

        private int errorCode;

        public RequestError(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private RequestError objError;

    public GraphResponse(RequestError error) {
        objError = error;
    }

    public RequestError getError() {
        return objError;
    }
}
