package com.talvazo.mercedesmemedia;

import android.app.Application;
import android.content.Context;

import app.network.model.Resource;
import di.AppModuleKt;
import notify.channel.NotificationChannelSetup;
import kotlin.Unit;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContextKt;

/**
 * The application: gives the app context to code without one, holds the signed-in user's
 * profile resource as loaded from the user API, and starts Koin with the app's module.
 */
public class MeMediaApplication extends Application {
    /**
     * Set in onCreate before Koin starts, so modules built at start can already reach
     * getAppContext.
     */
    private static MeMediaApplication instance;

    /**
     * account and userProfile are one field; both pairs of accessors read and write it.
     */
    private Resource account;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One Koin per process; a host that creates a new Application in the same process
        // (Robolectric, once per test) gets the previous one stopped first.
        GlobalContextKt.stopKoin();
        GlobalContextKt.startKoin(koin -> {
            KoinExtKt.androidContext(koin, this);
            koin.modules(AppModuleKt.getAppModule());
            return Unit.INSTANCE;
        });
        new NotificationChannelSetup().createNotificationChannel(this);
    }

    public static MeMediaApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The same context as getAppContext.
     */
    public static Context getContext() {
        return getAppContext();
    }

    public Resource getAccount() {
        return account;
    }

    public void setAccount(Resource account) {
        this.account = account;
    }

    public Resource getUserProfile() {
        return account;
    }

    public void setUserProfile(Resource userProfile) {
        account = userProfile;
    }
}
