package app.dialer;

import android.content.Context;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import app.network.model.Notification;

/**
 * Builds the rows of the notifications list: the title, then before each day's notifications a
 * separator with the day's label (today, yesterday or the date), in the order given.
 */
public final class ItemBuilder {

    private ItemBuilder() {
    }

    /**
     * @return the rows, or an empty list when there are no notifications
     */
    public static List<Object> buildItems(List<Notification> notifications, Context context) {
        List<Object> items = new ArrayList<>();
        if (notifications.isEmpty()) {
            return items;
        }
        items.add(context.getString(R.string.notifications_title));
        // Starts as null, so the first dated notification always opens a separator.
        String day = null;
        for (Notification notification : notifications) {
            // A notification without a date gets no separator and sits under the previous day's
            // label.
            if (notification.getReceivedAt() != null) {
                String label = DateUtils.formatDate(notification.getReceivedAt(), context);
                // Only a change from the previous label adds a separator, so a list not grouped by
                // day repeats labels. For example, today, today, yesterday gives title, today, n1,
                // n2, yesterday, n3.
                if (!label.equals(day)) {
                    items.add(label);
                    day = label;
                }
            }
            items.add(notification);
        }
        return items;
    }
}
