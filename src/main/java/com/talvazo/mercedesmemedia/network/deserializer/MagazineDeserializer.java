/*
 * Deserializes a Resource after stripping every top-level member whose value is a JSON array, so
 * {"a":1,"b":[2]} is read as {"a":1}. The remaining object goes to an inner Gson. That Gson routes
 * nested ResourceCollection values to RelationshipStackDeserializer and Attribute values to
 * AttributeDeserializer, both using this instance's naming policy. MediaDataDeserializer registers
 * this class for Resource.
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

import app.network.model.Attribute;
import app.network.model.ResourceCollection;
import app.network.model.Resource;

public class MagazineDeserializer implements JsonDeserializer<Resource> {

    private final FieldNamingPolicy fieldNamingPolicy;

    public MagazineDeserializer(FieldNamingPolicy fieldNamingPolicy) {
        this.fieldNamingPolicy = fieldNamingPolicy;
    }

    @Override
    public Resource deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            JsonElement property = jsonObj.get(entry.getKey());

            // Only direct members are filtered: arrays deeper inside a kept object are copied with
            // it. JSON nulls pass through because they are not arrays.
            if (!property.isJsonArray()) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }

        }

        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(ResourceCollection.class, new RelationshipStackDeserializer())
                .registerTypeAdapter(Attribute.class, new AttributeDeserializer(fieldNamingPolicy))
                .setFieldNamingPolicy(fieldNamingPolicy)
                .create();

        return subGson.fromJson(jsonObject.getAsJsonObject().toString(), Resource.class);
    }
}
