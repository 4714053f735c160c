/*
 * Deserializes MediaData by forcing its "data" member into array form and reading the result with
 * an inner Gson that sends each Resource it meets to MagazineDeserializer. The naming policy given
 * here is passed to MagazineDeserializer and from there to AttributeDeserializer, so one policy
 * governs the whole nested chain.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

import app.network.model.MediaData;
import app.network.model.Resource;

public class MediaDataDeserializer implements JsonDeserializer<MediaData> {

    private final FieldNamingPolicy fieldNamingPolicy;

    public MediaDataDeserializer(FieldNamingPolicy fieldNamingPolicy) {
        this.fieldNamingPolicy = fieldNamingPolicy;
    }

    @Override
    public MediaData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            JsonElement property = jsonObj.get(entry.getKey());
            // Unlike in RelationshipStackDeserializer and AttributeDeserializer, an empty array is
            // kept here. A JSON null is wrapped into [null] since it is not an array, and
            // {"data":{"x":1}} becomes {"data":[{"x":1}]}.
            if ("data".equalsIgnoreCase(entry.getKey())) {
                // a single data element is wrapped in an array
                if (!property.isJsonArray()) {
                    JsonArray jsonArray = new JsonArray();
                    jsonArray.add(property);
                    jsonObject.add(entry.getKey(), jsonArray);
                } else {
                    jsonObject.add(entry.getKey(), entry.getValue());
                }
            } else {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        // Date strings anywhere below are parsed with this pattern, which ends in a numeric zone
        // offset such as +0100.
        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Resource.class, new MagazineDeserializer(fieldNamingPolicy))
                .setFieldNamingPolicy(fieldNamingPolicy)
                .create();

        return subGson.fromJson(jsonObject.getAsJsonObject().toString(), MediaData.class);
    }
}
