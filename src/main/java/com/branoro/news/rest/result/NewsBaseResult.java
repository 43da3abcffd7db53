/*
 * Common envelope of the news server's replies: a code, a message and a data payload whose type
 * each subclass fixes through T.
 */
package com.branoro.news.rest.result;

/** The news server's reply: code 0 is success. */
public class NewsBaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
