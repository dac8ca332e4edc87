// Stand-in servers (the outside hosts the code names): small helpers to build the JSON answers.
package com.cydalin.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Json {
    private Json() {
    }

    /** An object from name/value pairs: obj("a", 1, "b", "x"). */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add(String.valueOf(pairs[i]), value(pairs[i + 1]));
        }
        return object;
    }

    static JsonArray array(Collection<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(value(item));
        }
        return array;
    }

    static JsonElement value(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Collection) {
            return array((Collection<?>) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** The account server's and transfer API's answer: {"code": code, "msg": msg, "data": data}. */
    static JsonObject answer(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : (value.isJsonPrimitive() ? value.getAsString() : value.toString());
    }

    static long number(JsonObject object, String name) {
        try {
            return (long) Double.parseDouble(string(object, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
