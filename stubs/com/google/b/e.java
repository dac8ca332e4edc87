// Adapter: obfuscated Gson name (com.google.b.e) handing on to com.google.gson.Gson: a(json, type) = fromJson,
// a(object) = toJson.
package com.google.b;

import com.google.gson.Gson;

public class e {
    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> type) { return gson.fromJson(json, type); }
    public String a(Object source) { return gson.toJson(source); }
}
