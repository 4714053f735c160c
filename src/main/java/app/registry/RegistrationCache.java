/*
 * Remembers the last successfully sent registration in private SharedPreferences as Base64 of its
 * serialized form plus the time it was saved. isClientInfoCached matches a new request against
 * that entry only within a day of the save; saveClientInfo replaces the entry, and a null request
 * clears it.
 */
package app.registry;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONException;

import requests.BaseRequest;
import serialization.RequestSerializer;

public class RegistrationCache {

    private SharedPreferences prefs;
    private RequestSerializer serializer;

    public RegistrationCache(Context context) {
        prefs =
            context.getSharedPreferences("TSS_BASE_PUSH_CACHE", Context.MODE_PRIVATE);
        serializer = new RequestSerializer();
    }

    private String encodeBase64(String input) {
        // Uses the platform default charset and NO_WRAP, so the stored value is one line with no
        // breaks.
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public void saveClientInfo(BaseRequest request) {

        try {
            SharedPreferences.Editor editor = prefs.edit();

            if (request == null) {
                // Clearing sets the time to -1, which isClientInfoCached treats as not cached.
                editor.putString("CLIENT_INFO", null);
                editor.putLong("CLIENT_INFO_LAST_UPDATE", -1);
            } else {
                editor.putString("CLIENT_INFO", encodeBase64(serializer.serialize(request)));
                editor.putLong("CLIENT_INFO_LAST_UPDATE", System.currentTimeMillis());
            }
            editor.apply();
        } catch (JSONException e) {
            /*
             * The cache is only used to skip a server api call, so a request that cannot be
             * serialized is simply not saved.
             */
        }
    }

    public boolean isClientInfoCached(BaseRequest request) {
        try {
            String reqString = serializer.serialize(request);

            reqString = encodeBase64(reqString);

            String reqStored = prefs.getString("CLIENT_INFO", null);
            long last = prefs.getLong("CLIENT_INFO_LAST_UPDATE", -1);
            long diff = System.currentTimeMillis() - last;

            // Cached registrations are valid for one day.
            if (last == -1 || diff >= 86400000L) {
                return false;
            } else {
                // Equal Base64 strings mean the serialized requests were identical.
                return reqString.equals(reqStored);
            }
        } catch (JSONException e) {
            return false;
        }
    }
}
