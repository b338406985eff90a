// Stand-in for Minecraft's NbtCompound (intermediary class_2487), kept as a JSON object.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_2487 {
    final JsonObject json;

    public class_2487() {
        this(new JsonObject());
    }

    class_2487(JsonObject json) {
        this.json = json;
    }

    public String method_10558(String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : "";
    }

    public class_2487 method_10562(String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonObject() ? new class_2487(value.getAsJsonObject()) : new class_2487();
    }

    public Set<String> method_10541() {
        // Returns a copy of the keys, where the real class gives a live view of them.
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public int method_10550(String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsInt() : 0;
    }

    public void method_10566(String key, class_2487 value) {
        json.add(key, value.json);
    }

    public void method_10582(String key, String value) {
        json.addProperty(key, value);
    }

    public void method_10569(String key, int value) {
        json.addProperty(key, value);
    }
}
