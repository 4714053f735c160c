package com.talvazo.mercedesmemedia.base;

import android.content.Context;
import android.provider.Settings;

import java.util.List;

import callbacks.ResultCallback;
import info.AppInfo;
import logging.Logger;
import requests.BaseRequest;

/**
 * Registers this device with the registry under the given groups of values.
 */
public final class BaseRegistrationManager {
    private static final BaseRegistrationManager INSTANCE = new BaseRegistrationManager();

    public interface RegistrationListener {
        void onRegistered();
    }

    public static BaseRegistrationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener hears of a registration the registry accepted, or of one already sent today.
     */
    public void register(List<AppInfo> appInfos, Context context, RegistrationListener listener) {
        // The registration is keyed by this device's ANDROID_ID.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        BaseRequest request = new BaseRequest(deviceId, "Android", appInfos);
        // Each call builds the client again through BaseInitializer. The listener hears only of
        // success: a failure is logged, and a caller waiting on the listener hears nothing.
        BaseInitializer.initialize(context).registerDevice(request, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                listener.onRegistered();
            }

            @Override
            public void onError(Exception error) {
                Logger.logException(error, "Device registration failed");
            }
        });
    }
}
