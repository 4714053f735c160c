package com.talvazo.mercedesmemedia;

import android.app.Application;
import android.content.Context;

import app.network.model.Resource;

/**
 * The application: gives the app context to code without one and holds the signed-in user's
 * profile resource as loaded from the user API.
 */
public class MeMediaApplication extends Application {
    private static MeMediaApplication instance;

    private Resource account;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MeMediaApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public Resource getAccount() {
        return account;
    }

    public void setResource(Resource resource) {
        account = resource;
    }

    public Resource getUserProfile() {
        return account;
    }

    public void setUserProfile(Resource userProfile) {
        account = userProfile;
    }
}
