/*
 * An immutable reply body that Jackson reads through its getters; SUCCESS is one shared instance
 * with a fixed message and no data.
 */
package com.fenriren.platform.utils;

/**
 * Description: Ajax 应答 {success, msg, data}
 */
public class ResultData {
    public static final ResultData SUCCESS = new ResultData(true, "操作成功", null);

    private boolean success;
    private String msg;
    private Object data;

    public ResultData(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
