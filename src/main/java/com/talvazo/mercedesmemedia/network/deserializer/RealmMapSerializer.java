/*
 * Writes a KeyValue as a single-member object {key: value}, the inverse of RealmMapDeserializer
 * for one-member objects, so key a with value 1 serialises to {"a":"1"}.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.network.model.KeyValue;

public class RealmMapSerializer implements JsonSerializer<KeyValue> {

    @Override
    public JsonElement serialize(KeyValue src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(src.getKey(), src.getValue());

        return jsonObject;
    }
}
