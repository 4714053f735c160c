/*
 * Reads a JSON object into one KeyValue pair. Each member overwrites the previous one, so
 * {"a":"1","b":"2"} gives key b and value 2. An empty object gives a KeyValue with nothing set.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import app.network.model.KeyValue;

public class RealmMapDeserializer implements JsonDeserializer<KeyValue> {

    @Override
    public KeyValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        KeyValue keyValue = new KeyValue();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            keyValue.setKey(entry.getKey());
            // getAsString turns a number value into its text and throws on a nested object value.
            keyValue.setValue(entry.getValue().getAsString());
        }

        return keyValue;
    }
}
