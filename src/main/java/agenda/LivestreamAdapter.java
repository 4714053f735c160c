/*
 * Drives a RecyclerView of livestream entries from a mixed list of Resource objects and Strings.
 * getItemViewType sorts each element into one of five row kinds, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands the row to one bind method per kind; calendar rows
 * and unmatched rows get no binding. Clicks reach the LivestreamListener: the video row picks live
 * or past at bind time, while the upcoming, past and calendar holders attach their listeners once,
 * when created. Background previews are looked up in Realm by the id and type of the first
 * background image relationship entry.
 */
package agenda;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

import app.database.RealmProvider;

import app.network.model.RelationshipData;
import app.network.model.Resource;

public class LivestreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the pre-live countdown of the video row and is replaced on each pre-live bind.
     */
    private CountDownTimer countdownTimer;
    private final LivestreamListener listener;
    /**
     * Elements are Resource or String. Their order matters because only the element at position 0
     * can become the video row.
     */
    private List<Object> items;
    private final Context context;

    public LivestreamAdapter(Context context, List<Object> items, LivestreamListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Swaps the list reference and redraws every row, because every position may now map to a
     * different row type.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        // The checks run in order, so a Resource at position 0 is always the video row, whatever
        // its status or dates. Example: a Resource at position 3 with status "live" and a start
        // time one hour ago is not pre-live and has started, so it gets 4. With status "pre-live"
        // the same element gets 2.
        if (position == 0 && object instanceof Resource) {
            return 0; // Video
        } else if (object instanceof String && !((String) object).contains(".ics")) {
            return 1;// Title
        } else if (object instanceof Resource && ((Resource) object).getAttributes() != null && ((Resource) object).getAttributes().getStartDate() != null) {
            // getStatus() is read without a null check, so any Resource reaching this branch needs
            // a status. A start date still in the future gives 2 even when the status is not
            // pre-live.
            return !((Resource) object).getAttributes().getStatus().equalsIgnoreCase("pre-live") && ((Resource) object).getAttributes().getStartDate().getTime() <= System.currentTimeMillis() ?
                    4 : // Past video
                    2; // Upcoming video
        } else if (object instanceof String && ((String) object).contains(".ics")) {
            return 3;
        }
        // Anything unmatched gets -1, for example a Resource with no start date. It falls through
        // to the default case in onCreateViewHolder, an empty row that nothing binds.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Calendar holders and the anonymous holder used for -1 match none of these branches. The
        // calendar row works only through the click listener set in its constructor.
        if (holder instanceof VideoViewHolder) {
            bindVideo((VideoViewHolder) holder, position);
        } else if (holder instanceof TitleViewHolder) {
            bindTitle((TitleViewHolder) holder, position);
        } else if (holder instanceof UpcomingViewHolder) {
            bindUpcoming((UpcomingViewHolder) holder, position);
        } else if (holder instanceof PastViewHolder){
            bindPast((PastViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case number matches a value returned by getItemViewType.
        switch (viewType) {
            case 0: { //VIDEO
                View view = inflater.inflate(R.layout.item_livestream_video, parent, false);
                return new VideoViewHolder(view);
            }
            case 1: { //TITLE
                View view = inflater.inflate(R.layout.item_livestream_title, parent, false);
                return new TitleViewHolder(view);
            }
            case 2: { //UPCOMING
                View view = inflater.inflate(R.layout.item_livestream_next, parent, false);
                return new UpcomingViewHolder(view);
            }
            case 3: { //CALENDAR
                View view = inflater.inflate(R.layout.item_livestream_calendar, parent, false);
                return new CalendarViewHolder(view);
            }
            case 4: { //PAST
                View view = inflater.inflate(R.layout.item_livestream_past, parent, false);
                return new PastViewHolder(view);
            }
            default: { //EMPTY
                View view = inflater.inflate(R.layout.item_livestream_title, parent, false);
                // RecyclerView.ViewHolder is abstract, so the empty row needs an anonymous
                // subclass.
                return new RecyclerView.ViewHolder(view) {};
            }
        }
    }

    private void bindVideo(final VideoViewHolder holder, final int position) {
        final Resource video = (Resource) items.get(position);
        if (video != null && video.getAttributes() != null) {
            // The status is compared case-insensitively. "pre-live" shows the countdown block and
            // hides the video block, and every other status does the opposite.
            if (video.getAttributes().getStatus().equalsIgnoreCase("pre-live")) { //PRE-LIVE
                holder.videoLayout.setVisibility(View.INVISIBLE);
                holder.countdownLayout.setVisibility(View.VISIBLE);
                final Date startDate = video.getAttributes().getCountdownDate();
                // One timer is shared by the whole adapter. Rebinding cancels it and starts a new
                // one from the time left now, writing to the holder just bound, so only one
                // countdown ever runs and it does not drift.
                if (countdownTimer != null)
                    countdownTimer.cancel();
                // Example: with a start 90 seconds away, the timer runs for 90000 ms and ticks
                // every 1000 ms, passing the time left to formatCountdown until onFinish writes
                // the zero text.
                countdownTimer = new CountDownTimer(DateUtils.getMillisUntil(startDate), 1000) {
                    public void onTick(long millisUntilFinished) {
                        holder.countdownView.setText(DateUtils.formatCountdown(millisUntilFinished));
                    }

                    public void onFinish() {
                        holder.countdownView.setText("00:00:00:00");
                    }
                };
                countdownTimer.start();
            } else { //LIVE or POST-LIVE
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.countdownLayout.setVisibility(View.INVISIBLE);
                // As in the upcoming and past binders, the preview is loaded only when the
                // background image data exists and is non-empty.
                if (video.getRelationships() != null && video.getRelationships().getBackgroundImage() != null && video.getRelationships().getBackgroundImage().getData() != null && !video.getRelationships().getBackgroundImage().getData().isEmpty()) {
                    // Only the first relationship entry is used. If several stored Resources share
                    // its id and type, last() picks the final match of the query.
                    RelationshipData relationship = video.getRelationships().getBackgroundImage().getData().first();
                    RealmResults<Resource> backgroundImage = RealmProvider.getRealmInstance().where(Resource.class)
                            .equalTo("id", relationship.getId())
                            .equalTo("type", relationship.getType())
                            .findAll();
                    if (backgroundImage != null && backgroundImage.size() > 0) {
                        String mediaUrl = backgroundImage.last().getAttributes().getMediaLocation(3, context);
                        if (mediaUrl != null)
                            Picasso.get().load(mediaUrl).into(holder.previewView);
                    }
                }
                holder.titleView.setText(video.getAttributes().getTitle());
                // The position is stored as the view tag so that the listener reads it when
                // clicked. Each bind refreshes the tag, so a reused view reports its current row.
                holder.itemView.setTag(position);
                // Only a "live" status with a start time still ahead goes to onLiveClicked. Any
                // other status or time reaches onPastClicked.
                if (video.getAttributes().getStatus().equalsIgnoreCase("live") && video.getAttributes().getStartDate().getTime() > System.currentTimeMillis()) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            Resource video = (Resource) items.get(position);
                            listener.onLiveClicked(video);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            Resource video = (Resource) items.get(position);
                            listener.onPastClicked(video);
                        }
                    });
                }
            }
        }
    }

    private void bindTitle(TitleViewHolder holder, int position) {
        // getItemViewType returns 1 only for Strings, so this cast holds for title rows.
        String title = (String) items.get(position);
        holder.titleView.setText(title);
    }

    private void bindUpcoming(final UpcomingViewHolder holder, final int position) {
        Resource video = (Resource) items.get(position);
        if (video != null) {
            // Uses the same background lookup as bindVideo, with extra null checks on the
            // relationship entry and on the image attributes.
            if (video.getRelationships() != null && video.getRelationships().getBackgroundImage() != null && video.getRelationships().getBackgroundImage().getData() != null && !video.getRelationships().getBackgroundImage().getData().isEmpty()) {
                RelationshipData relationship = video.getRelationships().getBackgroundImage().getData().first();
                if (relationship != null) {
                    RealmResults<Resource> backgroundImage = RealmProvider.getRealmInstance().where(Resource.class)
                            .equalTo("id", relationship.getId())
                            .equalTo("type", relationship.getType())
                            .findAll();
                    if (backgroundImage != null && backgroundImage.size() > 0) {
                        Resource image = backgroundImage.last();
                        if (image != null && image.getAttributes() != null) {
                            String mediaUrl = image.getAttributes().getMediaLocation(3, context);
                            if (mediaUrl != null)
                                Picasso.get().load(mediaUrl).into(holder.previewView);
                        }
                    }
                }
            }
            holder.titleView.setText(video.getAttributes().getTitle());
            // The relative time is computed from the countdown date, not the start date, and
            // getCountdownDate() is read without a null check.
            String time = AgendaUtils.getRelativeTime(video.getAttributes().getCountdownDate().getTime(), context);
            holder.timeView.setText(time);
        }
    }

    /**
     * Past rows bind like upcoming rows, except that the time text is left blank.
     */
    private void bindPast(final PastViewHolder holder, final int position) {
        Resource video = (Resource) items.get(position);
        if (video != null) {
            if (video.getRelationships() != null && video.getRelationships().getBackgroundImage() != null && video.getRelationships().getBackgroundImage().getData() != null && !video.getRelationships().getBackgroundImage().getData().isEmpty()) {
                RelationshipData relationship = video.getRelationships().getBackgroundImage().getData().first();
                if (relationship != null) {
                    RealmResults<Resource> backgroundImage = RealmProvider.getRealmInstance().where(Resource.class)
                            .equalTo("id", relationship.getId())
                            .equalTo("type", relationship.getType())
                            .findAll();
                    if (backgroundImage != null && backgroundImage.size() > 0) {
                        Resource image = backgroundImage.last();
                        if (image != null && image.getAttributes() != null) {
                            String mediaUrl = image.getAttributes().getMediaLocation(3, context);
                            if (mediaUrl != null) {
                                Picasso.get().load(mediaUrl).into(holder.previewView);
                            }
                        }
                    }
                }
            }
            holder.titleView.setText(video.getAttributes().getTitle());
            // Clearing the time matters because holders are reused and could still show text from
            // an earlier row.
            holder.timeView.setText("");
        }
    }

    /**
     * Holds both layouts of the video row; bindVideo toggles which one is visible and sets the
     * row's click listener on each bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;
        private final ImageView previewView;
        private final MeTextView countdownView;
        private final RelativeLayout videoLayout;
        private final RelativeLayout countdownLayout;

        public VideoViewHolder(View view) {
            super(view);
            videoLayout = view.findViewById(R.id.rl_video);
            countdownLayout = view.findViewById(R.id.rl_countdown);
            titleView = view.findViewById(R.id.tv_livestream_title);
            previewView = view.findViewById(R.id.iv_livestream_preview);
            countdownView = view.findViewById(R.id.tv_livestream_countdown);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_livestream);
        }
    }

    /**
     * An inner class rather than a static one, so its click listener can read the adapter's
     * current items and listener.
     */
    public class UpcomingViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;
        private final ImageView previewView;
        private final MeTextView timeView;


        public UpcomingViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_livestream_info);
            previewView = view.findViewById(R.id.iv_livestream_preview);
            timeView = view.findViewById(R.id.tv_livestream_time);
            // The click listener is attached once, at creation. The item is looked up at click
            // time through getAdapterPosition(), not through a captured position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row reports onLiveClicked, since upcoming rows are Resources whose start
                    // has not passed or whose status is pre-live.
                    Resource video = (Resource) items.get(getAdapterPosition());
                    listener.onLiveClicked(video);
                }
            });
        }
    }

    /**
     * Follows the upcoming holder's pattern, but clicks report onPastClicked.
     */
    public class PastViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleView;
        private final ImageView previewView;
        private final MeTextView timeView;

        public PastViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_livestream_title);
            previewView = view.findViewById(R.id.iv_livestream_preview);
            timeView = view.findViewById(R.id.tv_livestream_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Resource video = (Resource) items.get(getAdapterPosition());
                    listener.onPastClicked(video);
                }
            });
        }
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView addToCalendarView;

        public CalendarViewHolder(View view) {
            super(view);
            addToCalendarView = view.findViewById(R.id.tv_add_to_calendar);
            // Only the text view is clickable, not the whole row, and the callback carries no
            // item, so no position is looked up.
            addToCalendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onAddToCalendarClicked();
                }
            });
        }
    }

    /**
     * onLiveClicked comes from upcoming rows and from live video rows whose start is still ahead.
     * onPastClicked comes from past rows and from all other non-pre-live video rows.
     * onAddToCalendarClicked comes from the calendar row's text.
     */
    public interface LivestreamListener {
        void onLiveClicked(Resource video);

        void onPastClicked(Resource video);

        void onAddToCalendarClicked();
    }
}
