/*
 * Turns a request failure into a string code and a user-facing message. handleNetException picks
 * the code by testing the throwable's type in turn and falls back to CODE_UNKNOWN for any type it
 * does not list. The one-argument constructor builds an error from a code alone.
 */
package com.welvelor.android.net.rx;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * A failed request: a code and the message shown to the user.
 */
public class HttpError {

    /**
     * Codes are strings, so compare them with equals, as the constructor does.
     */
    public static final String CODE_UNKNOWN = "1000";
    public static final String CODE_UNKNOWN_HOST = "1001";
    public static final String CODE_CONNECT = "1002";
    public static final String CODE_TIMEOUT = "1003";
    public static final String CODE_PARSE = "1004";
    public static final String CODE_HTTP = "1005";

    private String errorCode;
    private String errorMsg;

    public HttpError() {
    }

    public HttpError(String errorCode) {
        this.errorCode = errorCode;
        // Only CODE_PARSE gets a message here; any other code leaves errorMsg null until
        // setErrorMsg.
        this.errorMsg = CODE_PARSE.equals(errorCode) ? "Data error, please try again later" : null;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static HttpError handleNetException(Throwable e) {
        HttpError error = new HttpError();
        if (e instanceof UnknownHostException) {
            error.setErrorCode(CODE_UNKNOWN_HOST);
            error.setErrorMsg("Network unavailable, please check your connection");
        } else if (e instanceof ConnectException) {
            error.setErrorCode(CODE_CONNECT);
            error.setErrorMsg("Could not connect to the server, please try again later");
        } else if (e instanceof SocketTimeoutException) {
            error.setErrorCode(CODE_TIMEOUT);
            error.setErrorMsg("Connection timed out, please try again later");
        } else if (e instanceof HttpException) {
            error.setErrorCode(CODE_HTTP);
            // The HTTP status goes into the text: a 503 reply reads "Server error (503), please
            // try again later".
            error.setErrorMsg("Server error (" + ((HttpException) e).code() + "), please try again later");
        } else if (e instanceof JSONException || e instanceof JsonParseException
                || e instanceof ParseException) {
            // Parse failures from org.json, Gson and java.text all map to CODE_PARSE.
            error.setErrorCode(CODE_PARSE);
            error.setErrorMsg("Data error, please try again later");
        } else {
            // Any other throwable, including null, ends here.
            error.setErrorCode(CODE_UNKNOWN);
            error.setErrorMsg("Request failed, please try again later");
        }
        return error;
    }
}
