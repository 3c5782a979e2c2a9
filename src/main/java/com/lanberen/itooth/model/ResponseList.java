package com.lanberen.itooth.model;

import java.util.List;

/**
 * The server's envelope {"result": int, "data": [T, ...]} for a list. JsonParse.getModelListValue
 * asks Gson for ResponseList&lt;modelClass&gt; and hands back data.
 */
public class ResponseList<T> {

    private int result;
    private List<T> data;

    public int getResult() {
        return result;
    }

    public List<T> getData() {
        return data;
    }
}
