/*
 * Renders a notifications screen from a mixed list. The String equal to the notifications_title
 * resource becomes the page title, any other String becomes a section separator, and each
 * Notification becomes a row showing its text, age and read state. getItemViewType maps each
 * element to 0, 1 or 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * picks the binder by holder class. Elements of any other type also get type 0.
 */
package agenda;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import java.util.List;

import app.network.model.Notification;

import androidx.core.content.ContextCompat;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list reference is final and the adapter has no setter, so the caller changes content
     * only by editing this list and notifying the adapter.
     */
    private final List<Object> items;
    private final Context context;

    public NotificationsAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The title string is read from resources on every call and compared with equals. A String
        // equal to it skips the block and returns 0, and any other String returns 1. A
        // Notification returns 2, and anything else falls through to 0.
        if (!(items.get(position) instanceof String) || !items.get(position).equals(context.getResources().getString(R.string.notifications_title))) {
            if (items.get(position) instanceof String)
                return 1;
            if (items.get(position) instanceof Notification)
                return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class is produced by exactly one view type, so testing the class selects the
        // matching binder.
        if (holder instanceof NotificationsTitleViewHolder)
            bindNotificationsTitle((NotificationsTitleViewHolder) holder, position);
        else if (holder instanceof SeparatorViewHolder)
            bindSeparator((SeparatorViewHolder) holder, position);
        else if (holder instanceof NotificationViewHolder)
            bindNotification((NotificationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {//TITLE
                View view = inflater.inflate(R.layout.item_notifications_title, parent, false);
                return new NotificationsTitleViewHolder(view);
            }
            case 1: {//SEPARATOR
                View view = inflater.inflate(R.layout.item_notifications_separator, parent, false);
                return new SeparatorViewHolder(view);
            }
            case 2: {//NOTIFICATION
                View view = inflater.inflate(R.layout.item_notifications_notification, parent, false);
                return new NotificationViewHolder(view);
            }
            default: {//EMPTY
                View view = inflater.inflate(R.layout.item_notifications_title, parent, false);
                return new NotificationsTitleViewHolder(view);
            }
        }
    }

    private void bindNotification(NotificationViewHolder holder, int position) {
        // Marks this holder as not recyclable, so RecyclerView does not reuse it for another
        // position after it scrolls away.
        holder.setIsRecyclable(false);
        Notification notification = (Notification) items.get(position);
        if (notification != null) {
            // When the text or the received time is null, that view is left unchanged.
            if (notification.getNotificationText() != null) {
                holder.textView.setText(notification.getNotificationText());
                // Runs after setText so that web URLs in the new text become clickable links.
                Linkify.addLinks(holder.textView, Linkify.WEB_URLS);

            }
            if (notification.getReceivedAt() != null) {
                // The age text is formatted relative to now by DateUtils and is not refreshed
                // until the row is bound again.
                holder.timeView.setText(DateUtils.formatTimeAgo(notification.getReceivedAt(), context));
            }
            // A non-null openedAt means the notification was read: a grey title and time, with the
            // indicator hidden. Otherwise the row shows the accent colour and the indicator. Both
            // branches set the same properties, so no state from an earlier bind is left over.
            if (notification.getOpenedAt() != null) {
                holder.titleView.setText(context.getResources().getString(R.string.notification_read));
                holder.nowIndicator.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.medium_grey));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.medium_grey));
            } else {
                holder.titleView.setText(context.getResources().getString(R.string.notification_not_read));
                holder.nowIndicator.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
        }
    }

    private void bindSeparator(SeparatorViewHolder holder, int position) {
        // Separators and the page title use different layouts, but both fill a view with the id
        // page_title.
        String separator = (String) items.get(position);
        if (separator != null)
            holder.titleView.setText(separator);
    }

    private void bindNotificationsTitle(NotificationsTitleViewHolder holder, int position) {
        String title = (String) items.get(position);
        if (title != null)
            holder.titleView.setText(title);
    }

    /**
     * The constructor is package-private; only onCreateViewHolder creates these holders.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;
        private final MeTextView textView;
        private final MeTextView timeView;
        private final View nowIndicator;

        NotificationViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_notification_title);
            textView = view.findViewById(R.id.tv_notification_text);
            timeView = view.findViewById(R.id.tv_notification_time);
            nowIndicator = view.findViewById(R.id.view_notification_now);
        }
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;

        public SeparatorViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.page_title);
        }
    }

    public static class NotificationsTitleViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;

        public NotificationsTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.page_title);
        }
    }
}
