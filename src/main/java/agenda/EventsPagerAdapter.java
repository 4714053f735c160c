/*
 * Supplies a ViewPager with one page per list in sections, each page a stack of swipe cards built
 * from that list's events. For each event, AgendaUtils finds its attendances in the shared events
 * data, and the card gets the first attendance, the full list and the open callback. Opening an
 * event starts the detail activity with a nested "bundle_extra" Bundle carrying the event id and
 * the attendance ids.
 */
package agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.activities.DetailEventActivity;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.view.EventSwipeCard;
import com.talvazo.mercedesmemedia.view.SwipePlaceHolderViewLocked;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.model.MediaData;
import app.network.model.Resource;

/**
 * One page per section of events ([upcoming, past]); each page is a stack of event cards. A card
 * tap opens the event detail with the event id and the ids of the user's attendances.
 */
public class EventsPagerAdapter extends PagerAdapter {

    private final FragmentActivity activity;
    private final List<List<Resource>> sections;
    private final MediaData events;

    public EventsPagerAdapter(FragmentActivity activity, ArrayList<List<Resource>> sections, MediaData events) {
        this.activity = activity;
        this.sections = sections;
        this.events = events;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key returned by instantiateItem, so a view matches its key
        // only by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.events_pager_page, container, false);
        SwipePlaceHolderViewLocked swipeView = page.findViewById(R.id.swipe_view);
        // One listener and one positions map serve every card of the page; the map keeps growing
        // as later cards are added.
        SwipePlaceHolderViewLocked.CardClickListener clickListener = this::openEvent;
        Map<String, Integer> positions = new HashMap<>();
        List<Resource> section = sections.get(position);
        for (int i = 0; i < section.size(); i++) {
            Resource event = section.get(i);
            List<Resource> attendances = AgendaUtils.findAttendances(events, event);
            Resource attendee = attendances.isEmpty() ? null : attendances.get(0);
            if (attendee != null) {
                // Maps the first attendance's id to the card's index in the section. An event
                // without attendances adds no entry, and a repeated id keeps the later index.
                positions.put(attendee.getId(), i);
            }
            swipeView.addView(new EventSwipeCard(activity, event, attendee, swipeView, clickListener, positions, attendances));
        }
        // The page is added to the container here and removed again in destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void openEvent(String eventId, List<String> attendanceIds) {
        Bundle extras = new Bundle();
        extras.putString("EventId", eventId);
        // The ids are copied into an ArrayList, the type putStringArrayList takes.
        extras.putStringArrayList("EventAttendancesIds", new ArrayList<>(attendanceIds));
        Intent intent = new Intent(activity, DetailEventActivity.class);
        intent.putExtra("bundle_extra", extras);
        activity.startActivity(intent);
    }
}
