/*
 * Turns a JSON array of date strings into a RealmList<Date>. An inner Gson with the shared date
 * pattern first reads an ArrayList<Date>, and its elements are then copied into a new RealmList.
 * AttributeDeserializer registers this class for RealmList<Date> fields.
 */
package com.talvazo.mercedesmemedia.network.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmList;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class RealmListDateDeserializer implements JsonDeserializer<RealmList<Date>> {

    @Override
    public RealmList<Date> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonArray jsonArray = json.getAsJsonArray();

        Gson subGson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        // The TypeToken keeps the Date element type, which Gson needs in order to apply the date
        // adapter to each element. An empty array yields an empty list.
        Type dateType = new TypeToken<ArrayList<Date>>() {
        }.getType();
        ArrayList<Date> dateArrayList = subGson.fromJson(jsonArray, dateType);

        RealmList<Date> realmDateList = new RealmList<>();
        realmDateList.addAll(dateArrayList);

        return realmDateList;
    }
}
