/*
 * Server envelope: isSuccess holds only for code 1, and data carries the typed payload.
 */
package com.tm.puer.common.base;

/**
 * 服务器返回 {"code":…,"msg":…,"data":…}
 */
public class BaseBean<T> {
    private int code;
    private T data;

    public boolean isSuccess() {
        return code == 1;
    }

    public T getData() {
        return data;
    }
}
