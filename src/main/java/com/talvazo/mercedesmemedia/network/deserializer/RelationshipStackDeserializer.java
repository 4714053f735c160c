/*
 * Deserializes a ResourceCollection after rewriting its top-level members. "data" is kept if it is
 * a non-empty array, wrapped into a one-element array if it is a non-null single value, and
 * dropped if it is empty or null. Every other array-valued member is dropped. The result is read
 * by a plain Gson with the shared date pattern but no custom adapters or naming policy, so nested
 * fields use default Gson mapping and Java field names. MagazineDeserializer registers this class
 * for ResourceCollection.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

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

import app.network.model.ResourceCollection;

class RelationshipStackDeserializer implements JsonDeserializer<ResourceCollection> {

    @Override
    public ResourceCollection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            JsonElement property = jsonObj.get(entry.getKey());
            // For example, {"data":null,"x":[1],"y":2} becomes {"y":2}, so the data field is left
            // unset rather than holding [null].
            if ("data".equalsIgnoreCase(entry.getKey())) {
                // a single non-null data element is wrapped in an array, an empty array is left out
                if (property.isJsonArray() && property.getAsJsonArray().size() > 0) {
                    jsonObject.add(entry.getKey(), entry.getValue());
                } else if (!property.isJsonArray()) {
                    if(!property.isJsonNull()) {
                        JsonArray jsonArray = new JsonArray();
                        jsonArray.add(entry.getValue());
                        jsonObject.add(entry.getKey(), jsonArray);
                    }
                }
            } else {
                if (!property.isJsonArray()) {
                    jsonObject.add(entry.getKey(), entry.getValue());
                }
            }
        }

        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        return subGson.fromJson(jsonObject.getAsJsonObject().toString(), ResourceCollection.class);
    }
}
