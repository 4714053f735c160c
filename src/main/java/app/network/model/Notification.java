/*
 * A Realm-stored notification with a title, text, receipt time and opening time. Dates are copied
 * on the way in (constructor and setters) and on the way out (getters), so no caller shares a Date
 * instance with the stored object, and null dates stay null. ItemBuilder lists a notification
 * without a receipt time with no day separator before it.
 */
package app.network.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * locally stored notifications
 */
public class Notification extends RealmObject {
    private String notificationTitle;
    private String notificationText;
    private Date receivedAt;
    private Date openedAt;

    /**
     * Realm needs a public no-argument constructor to create instances when reading.
     */
    public Notification() {
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public Date getReceivedAt() {
        // Returns a copy, so changing the result leaves the stored time unchanged.
        return (receivedAt != null) ? (Date) this.receivedAt.clone() : null;
    }

    public Date getOpenedAt() {
        return (openedAt != null) ? (Date) this.openedAt.clone() : null;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }


    public void setReceivedAt(Date receivedAt) {
        if (receivedAt != null) {
            this.receivedAt = new Date(receivedAt.getTime());
        } else {
            this.receivedAt = null;
        }
    }

    public void setOpenedAt(Date openedAt) {
        if (openedAt != null) {
            this.openedAt = new Date(openedAt.getTime());
        } else {
            this.openedAt = null;
        }
    }

    /**
     * The launcher seeds notifications through this constructor with openedAt null.
     */
    public Notification(String notificationTitle, String notificationText, Date receivedAt, Date openedAt) {
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        if (receivedAt != null) {
            this.receivedAt = new Date(receivedAt.getTime());
        } else {
            this.receivedAt = null;
        }
        if (openedAt != null) {
            this.openedAt = new Date(openedAt.getTime());
        } else {
            this.openedAt = null;
        }
    }
}
