/*
 * Plain mutable holder for one API result; isSuccess only compares code with 200.
 */
package com.bravitor.account.net;

import org.json.JSONObject;

/**
 * 一次接口请求的结果：请求类型、调用方、服务端状态码(statusCode)、数据或错误消息，以及请求的JSON。
 */
public class JsonResult<T> {
    /** 服务端成功时返回的 statusCode */
    public static final int SUCCESS_CODE = 200;

    /**
     * Request type tag set by the caller; no values are defined here.
     */
    private int type;
    private String caller;
    /**
     * Starts at 0, so a result whose code was never set is not a success; the negative ErrorCode
     * values never match 200.
     */
    private int code;
    private T data;
    private String message;
    /**
     * The request JSON, kept alongside the result.
     */
    private JSONObject requestData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    /**
     * True only for exactly 200.
     */
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
