/*
 * Factory for Msg results: most methods add a fixed offset to the caller's code and format the
 * caller's text into a short English message, while two return fixed codes. The offset is 500 for
 * null or bad parameters, config, incomplete init and unbound product ids, 400 for network, 300
 * for API errors and 200 for JSON errors.
 */
package com.calrolin.android;

import com.calrolin.android.model.Msg;

public class MsgCenter {

    public static Msg createSuccessMsg() {
        return new Msg();
    }

    /**
     * For example ParamNullMsg(1000, "login") yields code 1500 with text "login params is null".
     */
    public static Msg ParamNullMsg(int code, String message) {
        return new Msg(code + 500, String.format("%s params is null", message));
    }

    public static Msg ParamErrorMsg(int code, String message) {
        return new Msg(code + 500, String.format("%s params is error", message));
    }

    public static Msg NetUnavailableMsg(int code, String message) {
        return new Msg(code + 400, String.format("%s net unavailable", message));
    }

    public static Msg ConfigNullMsg(int code, String message) {
        return new Msg(code + 500, String.format("%s congfig is null or error", message));
    }

    /**
     * The format takes two values from the varargs in order: the caller's name, then the server
     * response. ApiErrorMsg(100, "pay", "timeout") gives code 400 and " pay api error server
     * response : timeout", leading space included.
     */
    public static Msg ApiErrorMsg(int code, Object... message) {
        return new Msg(code + 300, String.format(" %s api error server response : %s", message));
    }

    public static Msg InitNotCompleteMsg(int code, String message) {
        return new Msg(code + 500, String.format(" %s init not complete", message));
    }

    public static Msg UnbindProductIdMsg(int code, String productId) {
        return new Msg(code + 500, String.format(" %s produce id not bind", productId));
    }

    /**
     * Fixed code with no caller-supplied base.
     */
    public static Msg SkuVeriFailMsg() {
        return new Msg(103300, "Signature verification failed for sku");
    }

    public static Msg JsonResolveErrorMsg(int code, String message) {
        return new Msg(code + 200, String.format(" %s json resovle error", message));
    }
    public static Msg OrderFormatFailMsg() {
        return new Msg(101500, "This Order Can not be purchase");
    }
}
