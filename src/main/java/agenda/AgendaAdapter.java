/*
 * Shows one day's agenda in a RecyclerView built from a mixed list: Integer markers for a sync row
 * at the top and a footer at the bottom, with Resource rows between them. getItemViewType maps
 * each entry to a view type from 0 to 6, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the holder to a per-type bind method and then always to bindDayBar. Rows
 * are highlighted when DateUtils.isDateWithinItem accepts the stored date for the span from the
 * item to its successor in agendaItems. A main-looper Handler refreshes the sync label once a
 * minute, sharing elapsedMinutes with resetElapsedMinutes and isSyncActive, and calls the timeout
 * listener once the count passes 10. Header and route rows look up linked records in Realm to get
 * icons, colours and distances.
 */
package agenda;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.RealmProvider;
import app.network.model.Attribute;
import app.network.model.EventType;
import app.network.model.RelationshipData;
import app.network.model.Resource;
import app.network.model.TimeType;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.DetailLocationActivity;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class AgendaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer 0 stored at index 0 marks the sync row; it is compared with equals, so it only
     * counts at position 0.
     */
    public static final Integer START_MARKER = 0;
    /**
     * Integer 1 stored at the last index marks the footer row, which gets view type 5.
     */
    public static final Integer END_MARKER = 1;
    private final Context context;
    private final SyncTimeoutListener syncListener;
    private final AgendaListener listener;
    /**
     * Ordered agenda resources used only to find each row's successor by id. It is separate from
     * items, which also holds the markers.
     */
    private final List<Resource> agendaItems;
    /**
     * Mixed list of Integer markers and Resource rows that drives positions and counts;
     * replaceItems swaps in a new reference.
     */
    private List<Object> items;
    /**
     * The current self-rescheduling label updater, kept so the next bindSync can remove it before
     * posting a new one.
     */
    private Runnable syncRunnable;
    /**
     * Bound to the main looper so the runnable can touch views on the UI thread.
     */
    private final Handler syncHandler = new Handler(Looper.getMainLooper());
    private Date date;
    /**
     * Number of updater runs since the last reset; each run increments it after it has drawn the
     * label.
     */
    private int elapsedMinutes;
    /**
     * Position whose header uses the ICON_AGENDA icon; NO_POSITION means no row is chosen.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;


    public AgendaAdapter(List<Object> items, Context context, SyncTimeoutListener syncTimeoutListener,
                         AgendaListener agendaListener, Date inputDate, List<Resource> agendaItems) {
        this.items = items;
        this.context = context;
        this.syncListener = syncTimeoutListener;
        this.listener = agendaListener;
        // The date is copied, so later changes to the caller's Date do not move the highlight; a
        // null input stays null.
        this.date = inputDate != null ? new Date(inputDate.getTime()) : null;
        this.agendaItems = agendaItems;
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int index) {
        // Markers yield null and only Resource entries are returned. An index out of range throws
        // from List.get.
        return items.get(index) instanceof Resource ? items.get(index) : null;
    }

    /**
     * Rebinding position 0 reruns bindSync, which restarts the updater so the label shows the
     * "update now" text. This relies on the sync row being at index 0.
     */
    public void resetElapsedMinutes() {
        this.elapsedMinutes = 0;
        notifyItemChanged(0);
    }

    public boolean isSyncActive() {
        // Example: 9 runs gives true and 10 gives false. The timeout listener in bindSync fires
        // only after the count passes 10.
        return this.elapsedMinutes < 10;
    }

    /**
     * The list is stored by reference. agendaItems stays unchanged, so successors are still found
     * in the list given to the constructor.
     */
    public void replaceItems(List<Object> items) {
        this.items = items;
        resetElapsedMinutes();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Only stores the value and does not notify, so the icon change appears the next time that
        // row is bound.
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position != RecyclerView.NO_POSITION) {
            // An Integer 0 anywhere other than index 0 fails this test and, being no Resource,
            // ends at -1.
            if (position == 0 && items.get(position) instanceof Integer && items.get(position).equals(START_MARKER)) {
                return 0;
            }
            if (position == getItemCount() - 1 && items.get(position) instanceof Integer && items.get(position).equals(END_MARKER)) {
                return 5;
            }
            // A resource with a non-null agenda-items relationship becomes a parent row for
            // arrival or departure and a header row for every other type.
            if (items.get(position) instanceof Resource && ((Resource) items.get(position)).getRelationships() != null && ((Resource) items.get(position)).getRelationships().getAgendaItems() != null) {
                Resource item = (Resource) items.get(position);
                if (item.getAttributes().getAgendaItemType().toString().equals(EventType.ARRIVAL.toString()) ||
                        item.getAttributes().getAgendaItemType().toString().equals(EventType.DEPARTURE.toString())) {
                    return 6;
                } else {
                    return 1;
                }
            }

            if (items.get(position) instanceof Resource) {
                Resource item = (Resource) items.get(position);
                // GENERAL items split on time type. Example: GENERAL with FIXED gives 2 (time
                // row), while GENERAL with NONE goes to the next branch and gives 3.
                if ((item.getAttributes().getAgendaItemType().toString().equals(EventType.GENERAL.toString())
                        && !item.getAttributes().getTimeType().toString().equals(TimeType.NONE.toString()))) {
                    return 2;
                } else if (((item.getAttributes().getAgendaItemType().toString().equals(EventType.GENERAL.toString())
                        && item.getAttributes().getTimeType().toString().equals(TimeType.NONE.toString()))
                        || (item.getAttributes().getAgendaItemType().toString().equals(EventType.DEMODRIVE.toString()))
                        || (item.getAttributes().getAgendaItemType().toString().equals(EventType.WARNING.toString())))) {
                    // GENERAL without a time, DEMODRIVE and WARNING all share the info layout.
                    return 3;
                } else if (items.get(position) instanceof Resource && item.getAttributes().getAgendaItemType().toString().equals(EventType.TESTDRIVE.toString())) {
                    // TESTDRIVE here and PHOTOSHOOT below both use the route layout.
                    return 4;
                } else if (items.get(position) instanceof Resource && (item.getAttributes().getAgendaItemType().toString().equals(EventType.ARRIVAL.toString()) ||
                        item.getAttributes().getAgendaItemType().toString().equals(EventType.DEPARTURE.toString()))) {
                    return 6;
                } else if (items.get(position) instanceof Resource && item.getAttributes().getAgendaItemType().toString().equals(EventType.LOCATION.toString())) {
                    return 1;
                } else if (items.get(position) instanceof Resource && item.getAttributes().getAgendaItemType().toString().equals(EventType.PHOTOSHOOT.toString())) {
                    return 4;
                }
            }
        } else {
            return -1;
        }
        // Unmatched resource types also reach -1, which onCreateViewHolder's default case inflates
        // as a header.
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_agenda_synchronize, parent, false);
                viewHolder = new SyncViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_agenda_header, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.item_agenda_list_time_info, parent, false);
                viewHolder = new TimeViewHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.item_agenda_list_info, parent, false);
                viewHolder = new InfoViewHolder(v);
                break;
            case 4:
                v = inflater.inflate(R.layout.item_agenda_route, parent, false);
                viewHolder = new RouteViewHolder(v);
                break;
            case 5:
                v = inflater.inflate(R.layout.item_agenda_footer, parent, false);
                viewHolder = new LocationViewHolder(v);
                break;
            case 6:
                v = inflater.inflate(R.layout.item_agenda_parent, parent, false);
                viewHolder = new ParentViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.item_agenda_header, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The sync row and the footer need no list entry; every other holder is passed the
        // Resource at its position.
        if (holder instanceof AgendaAdapter.SyncViewHolder) {
            AgendaAdapter.SyncViewHolder syncHolder = (AgendaAdapter.SyncViewHolder) holder;
            bindSync(syncHolder);
        } else if (holder instanceof AgendaAdapter.ParentViewHolder) {
            AgendaAdapter.ParentViewHolder parentHolder = (AgendaAdapter.ParentViewHolder) holder;
            Object object = items.get(position);
            bindHeader(object, parentHolder, position);
        } else if (holder instanceof AgendaAdapter.HeaderViewHolder) {
            AgendaAdapter.HeaderViewHolder headerHolder = (AgendaAdapter.HeaderViewHolder) holder;
            Object object = items.get(position);
            bindHeader(object, headerHolder, position);
        } else if (holder instanceof AgendaAdapter.TimeViewHolder) {
            AgendaAdapter.TimeViewHolder timeHolder = (AgendaAdapter.TimeViewHolder) holder;
            Object object = items.get(position);
            bindTime(object, timeHolder);
        } else if (holder instanceof AgendaAdapter.InfoViewHolder) {
            AgendaAdapter.InfoViewHolder infoHolder = (AgendaAdapter.InfoViewHolder) holder;
            Object object = items.get(position);
            bindInfo(object, infoHolder);
        } else if (holder instanceof AgendaAdapter.RouteViewHolder) {
            AgendaAdapter.RouteViewHolder routeHolder = (AgendaAdapter.RouteViewHolder) holder;
            Object object = items.get(position);
            bindRoute(object, routeHolder);
        } else if (holder instanceof AgendaAdapter.LocationViewHolder) {
            AgendaAdapter.LocationViewHolder locationHolder = (AgendaAdapter.LocationViewHolder) holder;
            bindFooter(locationHolder);
        }
        // Runs for every holder, but only layouts that contain both bar views are changed.
        bindDayBar(holder, position);
    }

    /**
     * Position 1 is the first row after the sync row and items.size() - 2 is the last row before
     * the footer. Example: with 5 entries, row 1 shows the start bar, row 3 the end bar, and row 2
     * neither. With 3 entries, row 1 matches both tests and the first branch wins.
     */
    private void bindDayBar(RecyclerView.ViewHolder holder, int position) {
        View viewStartItem = holder.itemView.findViewById(R.id.view_start_item);
        View viewEndItem = holder.itemView.findViewById(R.id.view_end_item);
        if (viewStartItem != null && viewEndItem != null) {
            if (position == 1) {
                viewStartItem.setVisibility(View.VISIBLE);
                viewEndItem.setVisibility(View.INVISIBLE);
            } else if (position == items.size() - 2) {
                viewStartItem.setVisibility(View.INVISIBLE);
                viewEndItem.setVisibility(View.VISIBLE);
            } else {
                viewStartItem.setVisibility(View.INVISIBLE);
                viewEndItem.setVisibility(View.INVISIBLE);
            }


            if (items.get(position) instanceof Resource) {
                Resource item = (Resource) items.get(position);
                // Used when the item has no successor: its span runs until the end of the day.
                Resource nextItem = new Resource();
                Attribute attribute = new Attribute();
                attribute.setTime("23:59:59");
                nextItem.setAttributes(attribute);
                // Linear, case-insensitive id search. Example: for agendaItems [A, B, C], item B
                // gets C, while item C, having no successor, keeps the 23:59:59 placeholder.
                for (int i = 0; i < agendaItems.size(); i++) {
                    if (agendaItems.get(i).getId().equalsIgnoreCase(item.getId())) {
                        if (i + 1 < agendaItems.size()) {
                            nextItem = agendaItems.get(i + 1);
                            break;
                        }
                    }
                }
                // Inside the span both bars are coloured with the accent and keep the visibility
                // set above. Outside it, the start bar is hidden even on row 1 and the end bar
                // turns grey.
                if (DateUtils.isDateWithinItem(date, item, nextItem)) {
                    viewStartItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                    viewEndItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    viewStartItem.setVisibility(View.INVISIBLE);
                    viewEndItem.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
                }
            }
        }
    }


    /**
     * Each bind replaces the runnable of the previous bind, and the runnable reschedules itself
     * every 60000 ms.
     */
    private void bindSync(final SyncViewHolder syncHolder) {
        // Removing the previous runnable keeps a single update chain running, even though every
        // rebind of row 0 calls this method.
        syncHandler.removeCallbacks(syncRunnable);
        // Updates the "last synchronized" label once a minute.
        syncRunnable = new Runnable() {
            @Override
            public void run() {
                // The label reflects the count before this run's increment: the first run, at 0,
                // shows "update now", and a minute later, at 1, AgendaUtils.formatMinutesAgo
                // formats one minute.
                if (elapsedMinutes == 0) {
                    syncHolder.lastSyncText.setText(context.getString(R.string.update_now));
                    syncHolder.lastSyncText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    syncHolder.lastSyncText.setText(AgendaUtils.formatMinutesAgo(elapsedMinutes, context));
                    syncHolder.lastSyncText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
                // The next run is posted before counting, so the chain goes on after a timeout.
                // Example: the run that raises the count to 11 calls onSyncTimeout, and each later
                // run calls it again until a reset.
                syncHandler.postDelayed(syncRunnable, 60000);
                elapsedMinutes++;
                if (elapsedMinutes > 10) {
                    syncListener.onSyncTimeout();
                }
            }
        };
        // post runs the first update on the next pass of the main loop instead of waiting a
        // minute.
        syncHandler.post(syncRunnable);
    }

    private void bindHeader(Object object, final AgendaAdapter.HeaderViewHolder holder, int position) {
        // The object is cast without a check, so this method expects a Resource at every header or
        // parent position.
        Resource item = (Resource) object;
        holder.headerTitleText.setText(item.getAttributes().getTitle());
        // This successor lookup repeats the one in bindDayBar, using the same placeholder for rows
        // with no successor.
        Resource nextItem = new Resource();
        Attribute attribute = new Attribute();
        attribute.setTime("23:59:59");
        nextItem.setAttributes(attribute);
        for (int i = 0; i < agendaItems.size(); i++) {
            if (agendaItems.get(i).getId().equalsIgnoreCase(item.getId())) {
                if (i + 1 < agendaItems.size()) {
                    nextItem = agendaItems.get(i + 1);
                    break;
                }

            }
        }

        // Computed before item may be replaced below, so the span uses the agenda item's own time,
        // not the location's.
        boolean isSelected = DateUtils.isDateWithinItem(date, item, nextItem);
        // When the first location reference exists, item becomes the Realm Resource with that id
        // and type. Only the icon is taken from it, and findFirst yields null when no record
        // matches.
        if (item.getAttributes() != null && item.getRelationships() != null && item.getRelationships().getLocation() != null && item.getRelationships().getLocation().getData() != null && !item.getRelationships().getLocation().getData().isEmpty() && item.getRelationships().getLocation().getData().get(0) != null) {
            item = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", item.getRelationships().getLocation().getData().get(0).getId()).equalTo("type", item.getRelationships().getLocation().getData().get(0).getType()).findFirst();
        }
        int icon = AgendaUtils.getIconResource(item, AgendaUtils.IconState.ICON_NORMAL);
        // Icon precedence: ICON_NORMAL, replaced by ICON_AGENDA for the chosen position, replaced
        // again by ICON_SELECTED when the date falls in the span.
        if (selectedPosition == position) {
            icon = AgendaUtils.getIconResource(item, AgendaUtils.IconState.ICON_AGENDA);
        }
        if (isSelected) {
            holder.headerTitleText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.itemView.findViewById(R.id.iv_line).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.headerIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            icon = AgendaUtils.getIconResource(item, AgendaUtils.IconState.ICON_SELECTED);
        } else {
            holder.headerTitleText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.findViewById(R.id.iv_line).setBackgroundColor(ContextCompat.getColor(context, R.color.medium_grey));
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
            holder.headerIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
        }
        // Picasso loads the drawable id into the icon view.
        Picasso.get().load(icon).into(holder.headerIcon);
        // The expand arrow is looked up by id and may be absent from a layout, so it is checked
        // for null.
        if (holder.headerExpandIcon != null) {
            if (isSelected) {
                holder.headerExpandIcon.setImageResource(R.drawable.arrow_right_white);
            } else {
                holder.headerExpandIcon.setImageResource(R.drawable.arrow_right_grey);
            }
        }

    }

    /**
     * Builds a label part and a time part from the time type and joins them. Example: MIXED with
     * label "Lunch" and start "12:30" is formatted through location_space with both parts. LABEL
     * uses only the item's label text, and the period types use string resources.
     */
    private void bindTime(Object object, AgendaAdapter.TimeViewHolder holder) {
        Resource item = (Resource) object;
        if (item != null && item.getAttributes() != null) {
            holder.timeDescriptionText.setText(item.getAttributes().getTitle());
            Resources res = context.getResources();
            String timeLabel = "";
            String time = "";
            if (item.getAttributes().getTimeType().toString().equals(TimeType.LABEL.toString())) {
                timeLabel = item.getAttributes().getTimeLabel();
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.FIXED.toString())) {
                time = item.getAttributes().getTimeStartFormatted();
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.MIXED.toString())) {
                timeLabel = item.getAttributes().getTimeLabel();
                time = item.getAttributes().getTimeStartFormatted();
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.TIME.toString())) {
                time = item.getAttributes().getTimeStartFormatted();
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.UNTIL.toString())) {
                timeLabel = res.getString(R.string.time_type_until);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.FROM.toString())) {
                timeLabel = res.getString(R.string.time_type_from);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.AFTERWARDS.toString())) {
                timeLabel = res.getString(R.string.time_type_afterwards);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.ENROUTE.toString())) {
                timeLabel = res.getString(R.string.time_type_enroute);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.BYDAY.toString())) {
                timeLabel = res.getString(R.string.time_type_daytime);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.MORNING.toString())) {
                timeLabel = res.getString(R.string.time_type_morning);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.NOON.toString())) {
                timeLabel = res.getString(R.string.time_type_noon);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.AFTERNOON.toString())) {
                timeLabel = res.getString(R.string.time_type_afternoon);
            } else if (item.getAttributes().getTimeType().toString().equals(TimeType.EVENING.toString())) {
                timeLabel = res.getString(R.string.time_type_evening);
            }

            // A non-null formatted time replaces any start time chosen above, and also adds a time
            // to label-only types such as UNTIL.
            if (item.getAttributes().getTimeFormatted() != null) {
                time = item.getAttributes().getTimeFormatted();
            }

            // When both parts are empty, nothing is set and the view keeps the text it had before.
            if (!timeLabel.isEmpty() && !time.isEmpty()) {
                holder.timeText.setText(context.getString(R.string.location_space, timeLabel, time));
            } else if (!timeLabel.isEmpty() && time.isEmpty()) {
                holder.timeText.setText(timeLabel);
            } else if (timeLabel.isEmpty() && !time.isEmpty()) {
                holder.timeText.setText(time);
            }
        }
    }

    private void bindFooter(AgendaAdapter.LocationViewHolder holder) {
        // The click handler is set again on each bind; with a null listener a tap does nothing.
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterClick();
                }
            }
        });
    }

    /**
     * A route relationship leads to a Realm lookup of the first referenced record, which supplies
     * the colour, distance and duration. Without one, the bar is hidden, the title is black and
     * the description is gone.
     */
    private void bindRoute(Object object, AgendaAdapter.RouteViewHolder holder) {
        Resource route = (Resource) object;
        if (route != null && route.getRelationships() != null && route.getRelationships().getRoute() != null
                && route.getRelationships().getRoute().getData() != null && !route.getRelationships().getRoute().getData().isEmpty()) {
            RelationshipData datum = route.getRelationships().getRoute().getData().get(0);
            if (datum != null) {
                Resource item = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", datum.getId()).equalTo("type", datum.getType()).findFirst();
                if (item != null) {
                    holder.routeBar.setVisibility(View.VISIBLE);
                    holder.routeDescriptionText.setVisibility(View.VISIBLE);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; the same colour is applied to the bar and the title.
                    holder.routeBar.setBackgroundColor(Color.parseColor(item.getAttributes().getColor()));
                    holder.routeTitleText.setTextColor(Color.parseColor(item.getAttributes().getColor()));
                    holder.routeDescriptionText.setText(context.getString(R.string.route_slash, item.getAttributes().getDistance(), item.getAttributes().getDuration()));
                }
                // The title is set even when the Realm lookup finds nothing. In that case the
                // visibility of the bar and description is left as it was, and a tap passes null
                // to onRouteClick.
                holder.routeTitleText.setText(route.getAttributes().getTitle());
                if (listener != null) {
                    final Resource finalItem = item;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onRouteClick(finalItem);
                        }
                    });
                }
            }
        } else {
            holder.routeBar.setVisibility(View.INVISIBLE);
            if (route != null && route.getAttributes() != null && route.getAttributes().getTitle() != null) {
                holder.routeTitleText.setText(route.getAttributes().getTitle());
                holder.routeTitleText.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.routeDescriptionText.setVisibility(View.GONE);
            }
        }

        // A time of "00:00" counts as no time and hides the date view. The null test is on
        // getTime, while the shown text comes from getTimeFormatted.
        if (route != null && route.getAttributes() != null && route.getAttributes().getTime() != null
                && !route.getAttributes().getTimeFormatted().equals("00:00")) {
            holder.routeDateText.setVisibility(View.VISIBLE);
            holder.routeDateText.setText(route.getAttributes().getTimeFormatted());
        } else {
            holder.routeDateText.setVisibility(View.GONE);
        }

        if (route != null && route.getAttributes() != null && route.getAttributes().getAgendaItemType() != null) {
            // Only PHOTOSHOOT swaps the icon; other types keep whatever the icon view already
            // shows.
            if (route.getAttributes().getAgendaItemType().toString().equals(EventType.PHOTOSHOOT.toString())) {
                Picasso.get().load(R.drawable.agenda_icon_fotoshoot_grey).into(holder.routeIcon);
            }
        }


    }

    /**
     * The description text colour is changed only for warnings, whose red styling also needs a
     * non-null context.
     */
    private void bindInfo(Object object, AgendaAdapter.InfoViewHolder holder) {
        Resource item = (Resource) object;
        holder.infoDescriptionText.setText(item.getAttributes().getTitle());
        // DEMODRIVE rows reuse the test-drive icon; every type other than DEMODRIVE and WARNING
        // gets the grey circle.
        if (item.getAttributes().getAgendaItemType().toString().equals(EventType.DEMODRIVE.toString())) {
            Picasso.get().load(R.drawable.agenda_icon_testdrive_grey).into(holder.infoLeftIcon);
        } else if (item.getAttributes().getAgendaItemType().toString().equals(EventType.WARNING.toString()) && context != null) {
            holder.infoLeftIcon.setImageResource(R.drawable.alert_red);
            holder.infoDescriptionText.setTextColor(ContextCompat.getColor(context, R.color.red_warning));
        } else {
            holder.infoLeftIcon.setImageResource(R.drawable.agenda_circle_grey);
        }
    }

    /**
     * Called from the sync updater on every run after the count passes 10.
     */
    public interface SyncTimeoutListener {
        void onSyncTimeout();
    }

    /**
     * onRouteClick receives the route record found in Realm, which may be null; onFooterClick
     * comes from the footer layout.
     */
    public interface AgendaListener {
        void onRouteClick(Resource resource);
        void onFooterClick();
    }

    /**
     * Holds only the label that the updater rewrites each minute.
     */
    public static class SyncViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView lastSyncText;

        public SyncViewHolder(View itemView) {
            super(itemView);
            lastSyncText = itemView.findViewById(R.id.time_last_sync);
        }
    }

    /**
     * Non-static because its click handler reads the adapter's items and context.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView headerTitleText;
        private final ImageView headerIcon;
        private final ImageView headerExpandIcon;

        public HeaderViewHolder(View v) {
            super(v);
            headerTitleText = v.findViewById(R.id.tv_item_agenda_title);
            headerIcon = v.findViewById(R.id.iv_agenda_header_icon);
            headerExpandIcon = v.findViewById(R.id.iv_agenda_header_expand);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resource is read again at the position it has when tapped. Arrival and
                    // departure rows do not open a detail screen, and their enum values are
                    // compared directly instead of through toString.
                    int position = getAdapterPosition();
                    Resource resource = (Resource) items.get(position);
                    if (!resource.getAttributes().getAgendaItemType().equals(EventType.ARRIVAL) &&
                            !resource.getAttributes().getAgendaItemType().equals(EventType.DEPARTURE)) {
                        openLocationDetail(resource);
                    }
                }
            });
        }


        /**
         * Passes the resource id and default type as the "DataID" and "DataType" extras. The
         * context must be a BaseActivity, or the cast throws ClassCastException.
         */
        private void openLocationDetail(Resource resource) {
            Bundle bundle = new Bundle();
            bundle.putString("DataID", resource.getId());
            bundle.putString("DataType", resource.getDefaultType());
            ((BaseActivity) context).startActivityWithExtras(DetailLocationActivity.class, bundle);
        }
    }

    /**
     * Same fields and click behaviour as a header but with the parent layout; bindHeader binds it.
     */
    public class ParentViewHolder extends AgendaAdapter.HeaderViewHolder {
        public ParentViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Time text plus title for type 2 rows, filled by bindTime.
     */
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        private final MeTextView timeText;
        private final MeTextView timeDescriptionText;

        public TimeViewHolder(View v) {
            super(v);
            timeText = v.findViewById(R.id.tv_agenda_item_time_text);
            timeDescriptionText = v.findViewById(R.id.tv_agenda_item_description_text);
        }
    }

    /**
     * Left icon and title for type 3 rows, styled by bindInfo according to the item type.
     */
    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView infoLeftIcon;
        private final MeTextView infoDescriptionText;

        public InfoViewHolder(View v) {
            super(v);
            infoDescriptionText = v.findViewById(R.id.tv_agenda_info_description);
            infoLeftIcon = v.findViewById(R.id.iv_agenda_list_left_icon);
        }
    }

    /**
     * Colour bar, time, title, distance text and icon for type 4 rows, filled by bindRoute.
     */
    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        private final View routeBar;
        private final MeTextView routeDateText;
        private final MeTextView routeTitleText;
        private final MeTextView routeDescriptionText;
        private final ImageView routeIcon;

        public RouteViewHolder(View v) {
            super(v);
            routeBar = v.findViewById(R.id.view_item_agenda_route_bar);
            routeDateText = v.findViewById(R.id.tv_agenda_item_route_date);
            routeTitleText = v.findViewById(R.id.tv_agenda_item_route_title);
            routeDescriptionText = v.findViewById(R.id.tv_agenda_item_route_description);
            routeIcon = v.findViewById(R.id.iv_route_icon);
        }
    }

    /**
     * The footer's clickable layout, which bindFooter connects to onFooterClick.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout locationLayout;

        public LocationViewHolder(View v) {
            super(v);
            locationLayout = v.findViewById(R.id.location_layout);
        }
    }
}
