/*
 * Deserializes Meta from only those top-level members whose values are JSON strings, read by a
 * plain Gson with the shared date pattern. {"a":"x","b":2,"c":true} is read as {"a":"x"}, so
 * numbers and booleans reach Meta only if the response sends them as strings.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

import app.network.model.Meta;

public class MetaDeserializer implements JsonDeserializer<Meta> {

    /**
     * Fixed to IDENTITY by the constructor, so JSON keys must match Meta's field names as written.
     * The other deserializers here take their policy from the caller instead.
     */
    private final FieldNamingPolicy fieldNamingPolicy;

    public MetaDeserializer() {
        fieldNamingPolicy = FieldNamingPolicy.IDENTITY;
    }

    @Override
    public Meta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            JsonElement property = entry.getValue();
            // Objects, arrays and nulls are skipped like any other value that is not a string.
            if (property.isJsonPrimitive() && property.getAsJsonPrimitive().isString()) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .setFieldNamingPolicy(fieldNamingPolicy)
                .create();

        return subGson.fromJson(jsonObject.getAsJsonObject().toString(), Meta.class);
    }
}
