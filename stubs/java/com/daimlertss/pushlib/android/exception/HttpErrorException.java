// Stand-in for the one class of the unserved push library that the app uses: the exception
// BaseClient throws and catches for a non-2xx/3xx registry answer.
package com.daimlertss.pushlib.android.exception;

public class HttpErrorException extends Exception {
    private final int statusCode;

    public HttpErrorException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
