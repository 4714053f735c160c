/*
 * Shows stored notifications in a list, newest first, and lets the user swipe a notification row
 * left to delete it from both the list and the Realm database. onCreateView builds the adapter
 * around the shared notifications list, then calls loadNotifications, which copies Realm records
 * into plain Notification objects, sorts them and refills that same list. attachSwipeToDelete and
 * addSeparatorDecoration then install the swipe handler and the gap-filling decoration on the
 * RecyclerView. The swipe callback and loadNotifications both read and change the notifications
 * list, so the adapter, the list and the Realm records are kept in step by hand.
 */
package app.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import agenda.NotificationsAdapter;

import app.database.RealmProvider;
import app.dialer.ItemBuilder;
import app.network.model.Notification;

import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsFragment extends Fragment {

    /**
     * Mixed rows: Notification objects plus other items produced by ItemBuilder, or a title String
     * when empty. The adapter holds this exact object, so it must be changed in place after
     * onCreateView.
     */
    private List<Object> notifications = new ArrayList<>();

    private RecyclerView recyclerView;
    private NotificationsAdapter adapter;
    private MeTextView emptyView;
    /**
     * Set in onCreateView before the swipe callback can first use it to load its resources.
     */
    private Context context;

    /**
     * A null on either side counts as equal. With reverse true the arguments are swapped, giving
     * newest first: receivedAt values 5 and 9 compare as 9 before 5.
     */
    private static int compareByReceivedAt(final boolean reverse, final Notification n1,
            final Notification n2) {
        if (n1 == null || n2 == null) {
            return 0;
        } else if (reverse) {
            return n2.getReceivedAt().compareTo(n1.getReceivedAt());
        } else {
            return n1.getReceivedAt().compareTo(n2.getReceivedAt());
        }
    }

    /**
     * Sorts the given list in place and returns the same list, so the caller's list is reordered
     * too.
     */
    private List<Notification> sortByReceivedAt(final boolean reverse,
            final List<Notification> notices) {
        Collections.sort(notices, (n1, n2) -> compareByReceivedAt(reverse, n1, n2));
        return notices;
    }

    /**
     * Draws a filler rectangle only while the item animator is running, covering the gap a removed
     * row leaves as the rows around it slide.
     */
    private void addSeparatorDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private Drawable divider;
            private boolean dividerReady;

            private void initDivider() {
                // Created lazily on first draw and reused for every later frame.
                divider = new ColorDrawable(Color.RED);
                dividerReady = true;
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if (!dividerReady) {
                    initDivider();
                }

                // While items animate, fill the gap between the moving views
                if (parent.getItemAnimator().isRunning()) {
                    // The filler spans the full width; only its top and bottom depend on the
                    // moving views.
                    final int dividerWidth = parent.getWidth();
                    final int dividerBottom;
                    final int dividerTop;

                    View disappearingView = null;
                    View appearingView = null;

                    final int childCount = parent.getLayoutManager().getChildCount();
                    // The last child moved up is kept as the disappearing view and the first child
                    // moved down as the appearing view.
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            disappearingView = child;
                        } else if (child.getTranslationY() > 0 && appearingView == null) {
                            appearingView = child;
                        }
                    }

                    if (disappearingView == null || appearingView == null) {
                        if (disappearingView != null) {
                            // Only a view moving up: fill from its shifted bottom to its laid-out
                            // bottom, e.g. bottom 300 with translation -100 gives 200 to 300.
                            dividerTop = disappearingView.getBottom() + (int) disappearingView.getTranslationY();
                            dividerBottom = disappearingView.getBottom();
                        } else if (appearingView == null) {
                            // No moving views found: zero-height bounds, so nothing visible is
                            // drawn.
                            dividerTop = 0;
                            dividerBottom = 0;
                        } else {
                            // Only a view moving down: fill from its laid-out top to its shifted
                            // top, e.g. top 400 with translation 50 gives 400 to 450.
                            dividerTop = appearingView.getTop();
                            dividerBottom = appearingView.getTop() + (int) appearingView.getTranslationY();
                        }
                    } else {
                        // Both found: fill from the shifted bottom of the upper view to the
                        // shifted top of the lower one, e.g. 200 to 450 with the numbers above.
                        dividerTop = disappearingView.getBottom() + (int) disappearingView.getTranslationY();
                        dividerBottom = appearingView.getTop() + (int) appearingView.getTranslationY();
                    }

                    divider.setBounds(0, dividerTop, dividerWidth, dividerBottom);
                    divider.draw(canvas);
                }

                // The filler is drawn first, before the default decoration drawing, which is a
                // no-op unless overridden.
                super.onDraw(canvas, parent, state);
            }
        });
    }

    /**
     * Swipe left only, no drag; the callback is attached through an ItemTouchHelper at the end of
     * this method.
     */
    private void attachSwipeToDelete() {
        // Swipe to Delete
        ItemTouchHelper.SimpleCallback swipeToDeleteCallback = new
            ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {


                private Drawable deleteIcon;
                private int iconMargin;
                private Drawable background;
                private boolean iconsReady;

                // Needs context, so it runs on the first onChildDraw rather than at construction.
                // The icon is tinted white so it stands out on the accent background.
                private void initResources() {
                    // Load the background and icon resources only once
                    background = new ColorDrawable(ContextCompat.getColor(context, R.color.colorAccent));

                    deleteIcon = ContextCompat.getDrawable(context, R.drawable.delete_grey);
                    if (deleteIcon != null) {
                        deleteIcon.setColorFilter(
                                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE,
                                        BlendModeCompat.SRC_ATOP));
                    }

                    iconMargin = (int) context.getResources().getDimension(R.dimen.title_margin_top);

                    iconsReady = true;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder,
                        RecyclerView.ViewHolder target) {
                    //Do not need since we are not performing
                    //any drop operations
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // This position indexes notifications directly because the adapter displays
                    // that same list.
                    int position = viewHolder.getAdapterPosition();

                    NotificationsAdapter noticeAdapter =
                        (NotificationsAdapter) recyclerView.getAdapter();
                    // Only receivedAt is copied out, before the row is removed from the list,
                    // because it is the key used for the Realm delete below.
                    final Notification deletedNotice = new Notification();

                    // getSwipeDirs lets only Notification rows be swiped.
                    deletedNotice.setReceivedAt(((Notification) notifications.get(position))
                            .getReceivedAt());

                    // Remove from UI
                    notifications.remove(position);
                    // The list removal must happen before this notify, or the adapter's item count
                    // would not match.
                    noticeAdapter.notifyItemRemoved(position);

                    // Remove from Realm DB and save
                    RealmProvider.getRealmInstance().executeTransaction(
                            new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Deletes every stored Notification with the same receivedAt,
                                    // so records sharing that time are all removed together.
                                    realm.where(Notification.class).equalTo("receivedAt",
                                            deletedNotice.getReceivedAt()).findAll()
                                            .deleteAllFromRealm();
                                }
                            }
                    );

                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder) {
                    // The title and the day separators stay.
                    if (!(viewHolder instanceof NotificationsAdapter.NotificationViewHolder)) {
                        // Returning 0 disables swiping for this row, so onSwiped only ever sees
                        // Notification rows and its cast holds.
                        return 0;
                    }
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                        boolean isCurrentlyActive) {
                    // A holder with no adapter position, e.g. one already being removed, gets no
                    // background, no icon and no default translation.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    if (!iconsReady) {
                        initResources();
                    }

                    View itemView = viewHolder.itemView;

                    // draw background
                    background.setBounds(itemView.getRight() + (int) dX,
                            itemView.getTop(), itemView.getRight(),
                            itemView.getBottom());
                    background.draw(c);

                    // compute icon bounds
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                    // The icon sits iconMargin in from the right edge and is vertically centred:
                    // item height 200 and icon size 48 give a top 76 pixels below the item top.
                    int deleteIconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                    int deleteIconRight = itemView.getRight() - iconMargin;
                    int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteIconBottom = deleteIconTop + intrinsicHeight;

                    // draw the icon
                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight,
                            deleteIconBottom);
                    deleteIcon.draw(c);

                    // The default call applies the dX translation to the item view; the background
                    // and icon are drawn first so the sliding row uncovers them.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                            isCurrentlyActive);
                }

            };


        // Attaching binds the callback to this fragment's recyclerView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Requires onCreateView to have set adapter and emptyView, since both are used at the end.
     */
    public void loadNotifications() {

        // Get all past messages from DB and add them to the adapter
        RealmResults<Notification> notificationsList = RealmProvider.getRealmInstance()
                .where(Notification.class).findAll();

        // Get & sort notifications neatly
        List<Notification> tempList =
                new ArrayList<Notification>();

        // Each Realm result is copied into a plain Notification through its constructor; a null
        // result becomes an empty Notification instead of being skipped.
        for (int i = 0; i < notificationsList.size(); i++) {

            Notification tempNotice = new Notification();
            if (notificationsList.get(i) != null) {
                tempNotice =
                        new Notification(notificationsList.get(i).getNotificationTitle(),
                                notificationsList.get(i).getNotificationText(),
                                notificationsList.get(i).getReceivedAt(),
                                notificationsList.get(i).getOpenedAt());
            }

            tempList.add(tempNotice);
        }

        notifications.clear();
        // clear and addAll keep the list object the adapter holds; the title comes first.
        notifications.addAll(ItemBuilder.buildItems(sortByReceivedAt(true, tempList), getActivity()));

        // Show the empty layout if no notifications were received
        if (notifications != null && notifications.size() == 0) {
            // With no rows, a title String is added so the list is not blank, and the empty layout
            // is shown.
            String notificationsTitle = getActivity().getResources().getString(
                    R.string.notifications_title);
            notifications.add(notificationsTitle);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        // A full refresh, since the whole list content may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_fragment, container, false);
        context = getActivity();
        recyclerView = rootView.findViewById(R.id.recycler_view_notifications);
        emptyView = rootView.findViewById(R.id.layout_no_notifications);

        // The adapter must be built around this list before loadNotifications, which fills it and
        // calls adapter.notifyDataSetChanged.
        notifications = new ArrayList<Object>();
        adapter = new NotificationsAdapter((ArrayList) notifications, getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        loadNotifications();

        recyclerView.setHasFixedSize(true);

        // Touch Helper class for managing swipe to delete
        attachSwipeToDelete();

        // Separator between views
        addSeparatorDecoration();

        // Animate recycler view fade in
        LoadingAnimationUtils.runFadeInLayoutAnimation(recyclerView);

        return rootView;

    }
}
