// Stands in for the Youzan shop SDK's com.youzan.sdk.http.engine.QueryError (not served by Maven Central).
package com.youzan.sdk.http.engine;

public class QueryError {
    private final String msg;

    public QueryError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
