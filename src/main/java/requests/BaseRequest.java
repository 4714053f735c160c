package requests;

import java.util.List;

import info.AppInfo;

/**
 * A device registration: the device, its platform and the groups it registers under.
 */
public class BaseRequest {
    private final String deviceId;
    private final String platform;
    private final List<AppInfo> appInfos;

    /**
     * The list is stored as given, not copied. The serializer writes one group for each entry, in
     * list order.
     */
    public BaseRequest(String deviceId, String platform, List<AppInfo> appInfos) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.appInfos = appInfos;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }
}
