/*
 * Tests the notifications list inside a full MainActivity, with Notification rows put straight
 * into the Realm store before the activity is built. openNotifications moves the pager to page 2
 * and idles the main looper for a second so the list binds. Tests then read view types from the
 * adapter and call the ItemTouchHelper's callback directly rather than simulating a finger swipe.
 */
package app.detail;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import app.database.RealmProvider;
import app.network.model.Notification;
import io.realm.StoredObjects;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications tab (MainActivity's page 2) over the Realm store. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    /**
     * One day in milliseconds, used to date a row on an earlier day than rows a minute or two old.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Dates the row agoMillis before the current clock, so its day group follows from that
     * distance.
     */
    private static void store(String text, long agoMillis) {
        StoredObjects.add(new Notification("Update", text, new Date(System.currentTimeMillis() - agoMillis), null));
    }

    private static View openNotifications() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getViewPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getRootView gives the window's root, from which both the list and the empty-state layout
        // are looked up.
        return activity.findViewById(R.id.recycler_view_notifications).getRootView();
    }

    /**
     * ItemTouchHelper attaches itself as an item decoration, and its callback sits in the private
     * mCallback field, which is read by reflection.
     */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws ReflectiveOperationException {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe helper on the list");
    }

    @Test
    public void listsStoredNotificationsByDayAndASwipeDeletesOne() throws ReflectiveOperationException {
        store("newest", 60_000);
        store("older today", 120_000);
        store("three days ago", 3 * DAY);
        View root = openNotifications();
        RecyclerView list = root.findViewById(R.id.recycler_view_notifications);

        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // title, day separator, two rows, day separator, one row
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(2, adapter.getItemViewType(3));
        assertEquals(1, adapter.getItemViewType(4));
        assertEquals(2, adapter.getItemViewType(5));
        // With rows present, the empty-state layout stays INVISIBLE.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_no_notifications).getVisibility());

        ItemTouchHelper.Callback callback = swipeCallback(list);
        // the title and the separators don't swipe
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(1)));
        // Position 2 is the first real row; scrolling and idling make sure its view holder exists
        // before the swipe.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A left swipe on the newest row removes it. The adapter drops from 6 to 5 items because
        // "older today" keeps the first day separator, and Realm keeps the other 2 rows.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);

        assertEquals(5, adapter.getItemCount());
        assertEquals(2, RealmProvider.getRealmInstance().where(Notification.class).findAll().size());
        assertTrue(RealmProvider.getRealmInstance().where(Notification.class).findAll().stream()
                .noneMatch(n -> "newest".equals(n.getNotificationText())));
    }

    @Test
    public void withoutNotificationsTheEmptyViewShows() {
        View root = openNotifications();
        RecyclerView list = root.findViewById(R.id.recycler_view_notifications);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_notifications).getVisibility());
        // Even with no rows, the adapter holds one item while the empty view is VISIBLE.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
