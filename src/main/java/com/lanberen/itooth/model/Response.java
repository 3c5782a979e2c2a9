package com.lanberen.itooth.model;

/**
 * The server's envelope {"result": int, "data": T} for a single object. JsonParse.getModelValue
 * asks Gson for Response&lt;modelClass&gt; and hands back data.
 */
public class Response<T> {

    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
