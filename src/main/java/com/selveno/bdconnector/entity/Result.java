package com.selveno.bdconnector.entity;

/**
 * The backend's reply: a code (200 for success), a message and the data.
 */
public class Result<T> {

    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
