/*
 * Parses an answer into a GsonProvider of code, message and typed data; a missing or JSON-null
 * field gives -1, an empty string or null.
 */
package zhl.common.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import zhl.common.utils.JsonHp;

/**
 * Reads a server answer {"code":..,"msg":..,"data":..}, with data as the given type.
 */
public class ResponseParser<T> {
    public GsonProvider<T> parse(String json, Type dataType) {
        JsonObject answer = new JsonParser().parse(json).getAsJsonObject();
        JsonElement code = answer.get("code");
        JsonElement msg = answer.get("msg");
        JsonElement data = answer.get("data");
        // Data goes through the shared Gson only when it is present and a type is given, so a null
        // dataType always yields null data.
        T value = data == null || data.isJsonNull() || dataType == null ? null : JsonHp.getGson().<T>fromJson(data, dataType);
        return new GsonProvider<>(code == null || code.isJsonNull() ? -1 : code.getAsInt(),
                msg == null || msg.isJsonNull() ? "" : msg.getAsString(), value);
    }
}
