/*
 * Builds the registration JSON with org.json: deviceId, platform and an appInfos array with one
 * object per group, holding its group name and a values array.
 */
package serialization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import info.AppInfo;
import requests.BaseRequest;

/**
 * Writes a registration as the JSON body the registry expects.
 */
public class RequestSerializer {

    public String serialize(BaseRequest request) throws JSONException {
        JSONArray groups = new JSONArray();
        for (AppInfo appInfo : request.getAppInfos()) {
            groups.put(new JSONObject()
                    .put("group", appInfo.getGroup())
                    .put("values", new JSONArray(appInfo.getValues())));
        }
        // org.json's put with a null value removes the key, so a null deviceId or platform is left
        // out of the body.
        return new JSONObject()
                .put("deviceId", request.getDeviceId())
                .put("platform", request.getPlatform())
                .put("appInfos", groups)
                .toString();
    }
}
