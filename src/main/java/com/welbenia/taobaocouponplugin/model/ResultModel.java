package com.welbenia.taobaocouponplugin.model;

/**
 * The envelope of every backend answer: code 0 is success, and body carries the data.
 * RetrofitUtil.applySchedulers turns any other code into an ApiException with the message.
 */
public class ResultModel<T> {
    private int code;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
