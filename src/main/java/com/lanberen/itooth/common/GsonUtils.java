package com.lanberen.itooth.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * One shared Gson, and the generic types (Response&lt;T&gt;, ResponseList&lt;T&gt;) it parses into.
 */
public class GsonUtils {

    private static final Gson gson=new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * The type raw&lt;arg&gt;, e.g. type(Response.class, UserModel.class) is Response&lt;UserModel&gt;.
     */
    public static Type type(Class raw, Class arg) {
        return TypeToken.getParameterized(raw, arg).getType();
    }
}
