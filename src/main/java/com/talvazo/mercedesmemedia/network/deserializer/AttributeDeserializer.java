/*
 * Deserializes an Attribute in two steps. First it normalises a "participations" member into a
 * non-empty array. Then it hands the rewritten copy to a separately built Gson that knows the
 * shared date pattern, a RealmList<Date> adapter and the caller's field naming policy.
 * MagazineDeserializer registers this class for Attribute values nested in a Resource.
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
import com.google.gson.reflect.TypeToken;

import app.network.model.Attribute;

import io.realm.RealmList;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

class AttributeDeserializer implements JsonDeserializer<Attribute> {

    /**
     * Comes from MagazineDeserializer and is applied to the inner Gson, so Attribute fields are
     * matched by the same naming rule as the object around them.
     */
    private final FieldNamingPolicy fieldNamingPolicy;

    AttributeDeserializer(FieldNamingPolicy fieldNamingPolicy) {
        this.fieldNamingPolicy = fieldNamingPolicy;
    }

    @Override
    public Attribute deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonObject jsonObject = new JsonObject();

        // The key is matched ignoring case but copied with its original spelling, so
        // {"Participations":{...}} becomes {"Participations":[{...}]}. A JSON null is not an
        // array, so it is wrapped too, giving [null]. With {"participations":[]} the key is absent
        // from the copy and Gson leaves that field unset.
        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            JsonElement property = jsonObj.get(entry.getKey());
            if ("participations".equalsIgnoreCase(entry.getKey())) {
                // a single participation is wrapped in an array, an empty array is left out
                if (property.isJsonArray() && property.getAsJsonArray().size() > 0) {
                    jsonObject.add(entry.getKey(), entry.getValue());
                } else if (!property.isJsonArray()) {
                    JsonArray jsonArray = new JsonArray();
                    jsonArray.add(entry.getValue());
                    jsonObject.add(entry.getKey(), jsonArray);
                }

            } else {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        Type realmListType = new TypeToken<RealmList<Date>>() {
        }.getType();
        // A fresh Gson without an Attribute adapter is used because parsing through the passed
        // context would call this deserializer again and recurse without end.
        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(realmListType, new RealmListDateDeserializer())
                .setFieldNamingPolicy(this.fieldNamingPolicy)
                .create();

        return subGson.fromJson(jsonObject.getAsJsonObject().toString(), Attribute.class);
    }
}
