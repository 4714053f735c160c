/*
 * Declares Realm-style get/set pairs for a notification's title, its text and two timestamps, one
 * for when it was received and one for when it was opened.
 */
package io.realm;

import java.util.Date;

public interface com_talvazo_mercedesmemedia_network_model_BASENotificationRealmProxyInterface {
    Date realmGet$openedAt();
    void realmSet$openedAt(Date value);
    Date realmGet$receivedAt();
    void realmSet$receivedAt(Date value);
    String realmGet$notificationTitle();
    void realmSet$notificationTitle(String value);
    String realmGet$notificationText();
    void realmSet$notificationText(String value);
}
