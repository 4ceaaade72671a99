// Stand-in for EasyHttp's ApiException: a failed request (HTTP status outside 2xx or an IO error).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final String displayMessage;

    public ApiException(String message, String displayMessage, Throwable cause) {
        super(message, cause);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
