package app.dialer;

import json.GsonConfigBuilder;

public final class JsonUtils {

    /**
     * Both methods set the same date pattern, so reading and writing use matching formats.
     */
    public static <T> T fromJson(String jsonBody, Class<T> clazz) {
        return new GsonConfigBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .build()
                .fromJson(jsonBody, clazz);
    }

    public static String toJson(Object obj) {
        return new GsonConfigBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .build()
                .toJson(obj);
    }
}
