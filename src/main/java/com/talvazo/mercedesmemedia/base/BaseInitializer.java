package com.talvazo.mercedesmemedia.base;

import android.content.Context;

import app.api.ApiConfig;
import app.registry.BaseClient;

/**
 * Sets up the registry client with the event host and its basic-auth credentials.
 */
public final class BaseInitializer {

    private BaseInitializer() {
    }

    public static BaseClient initialize(Context context) {
        ApiConfig config = ApiConfig.getInstance();
        String credentials = config.getEventUser() + ":" + config.getEventPassword();
        // NO_WRAP keeps the value on one line, as a header needs; "a:b" becomes "Basic YTpi".
        String authToken = "Basic " + android.util.Base64.encodeToString(credentials.getBytes(), android.util.Base64.NO_WRAP);
        return BaseClient.getInstance(config.getEventHost(), authToken, context);
    }
}
