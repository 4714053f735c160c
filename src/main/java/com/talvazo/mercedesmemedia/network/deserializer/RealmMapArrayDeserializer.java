package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.Map;

import app.network.model.KeyValue;

/**
 * Reads only the first object of the array and flattens its members into KeyValue pairs, so
 * [{"a":"1","b":"2"}] gives a→1, b→2; an empty array gives an empty list.
 */
class RealmMapArrayDeserializer implements JsonDeserializer<RealmList<KeyValue>> {

    @Override
    public RealmList<KeyValue> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonArray jsonArray = json.getAsJsonArray();
        RealmList<KeyValue> list = new RealmList<>();
        if (jsonArray.size() == 0) {
            return list;
        }
        // Objects after the first are ignored.
        JsonObject jsonObject = (JsonObject) jsonArray.get(0);

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            KeyValue keyValue = new KeyValue();
            keyValue.setKey(entry.getKey());
            // getAsString throws for nested objects and arrays.
            keyValue.setValue(entry.getValue().getAsString());
            list.add(keyValue);
        }

        return list;
    }
}
