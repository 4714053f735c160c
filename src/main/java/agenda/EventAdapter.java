/*
 * Turns a list of Resource items into scrolling rows of six kinds: plain events, agenda blocks,
 * warnings, livestream pairs, invitations and a footer. getItemViewType picks a row kind from each
 * item's attributes and its position, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder hands the holder to its binder. Some row content comes from adapter state
 * set from outside rather than from the row's own item: the header agenda item and the two
 * livestream events. Several binders look up related resources in Realm by id and type. Taps are
 * reported through OnEventClickListener, using the position stored on each row view.
 */
package agenda;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.RealmProvider;
import app.dialer.IntentHelper;
import app.network.model.EventType;
import app.network.model.MessageCategory;
import app.network.model.RegistrationStatus;
import app.network.model.RelationshipData;
import app.network.model.Resource;
import app.network.model.TimeType;

import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

/**
 * Holds the caller's list reference as given, not a copy, and reports zero rows while that list is
 * null.
 */
public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnEventClickListener listener;
    /**
     * Replaced wholesale by setItems; click handlers index into whatever list this holds at the
     * moment of the tap.
     */
    private List<Resource> items;

    /**
     * Agenda content drawn into every agenda row; it stays null until setHeaderEvent is called,
     * and then agenda rows show only their title.
     */
    private Resource headerEvent;
    /**
     * First of the two livestream slots, read only by bindLivestream; a null value keeps that slot
     * hidden.
     */
    private Resource firstEvent;
    private Resource secondEvent;
    /**
     * Formatted number written by bindFooter and read by the footer click handlers when tapped, so
     * the handlers dial the most recently bound value.
     */
    private String emergencyNumber;


    /**
     * The listener may be null; every click handler checks it before calling, so a null listener
     * just makes taps do nothing.
     */
    public EventAdapter(Context context, List<Resource> items, OnEventClickListener listener) {

        this.items = items;
        this.context = context;

        this.listener = listener;

    }



    /**
     * Row for a plain event: a title and an optional status icon.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final ImageView statusIcon;

        public EventViewHolder(View view) {

            super(view);

            titleText = view.findViewById(R.id.title_text_item);
            statusIcon = view.findViewById(R.id.iv_attendance_status);

        }

    }

    /**
     * Agenda row with four sections (header, time, route, info); each agenda binder fills one
     * section and makes it visible.
     */
    public static class AgendaViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleText;

        private final RelativeLayout headerLayout;
        private final MeTextView headerText;
        private final ImageView headerIcon;

        private final FrameLayout timeLayout;
        private final MeTextView timeText;
        private final MeTextView timeDescription;

        private final RelativeLayout routeLayout;
        private final MeTextView routeText;
        private final MeTextView routeDescription;
        private final View routeLine;

        private final RelativeLayout infoLayout;
        private final MeTextView infoText;
        private final ImageView infoIcon;


        public AgendaViewHolder(View view) {

            super(view);

            titleText = view.findViewById(R.id.title_text_item);

            headerLayout = view.findViewById(R.id.layout_header_black);
            headerText = view.findViewById(R.id.tv_event_header_text);
            headerIcon = view.findViewById(R.id.iv_event_header_icon);

            timeLayout = view.findViewById(R.id.layout_time_info_black);
            timeText = view.findViewById(R.id.tv_event_time_text);
            timeDescription = view.findViewById(R.id.tv_event_time_description);

            routeLayout = view.findViewById(R.id.layout_route_black);
            routeText = view.findViewById(R.id.tv_event_route_text);
            routeDescription = view.findViewById(R.id.tv_event_route_description);

            infoLayout = view.findViewById(R.id.layout_info_item_black);
            infoText = view.findViewById(R.id.tv_event_info_text);
            infoIcon = view.findViewById(R.id.iv_event_info_icon);


            routeLine = view.findViewById(R.id.iv_line_route);

        }

    }


    /**
     * Footer row whose telephone and location parts each respond to taps on both the text and its
     * surrounding layout.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView telephoneText;
        private final TextView locationText;

        private final RelativeLayout telephoneLayout;
        private final RelativeLayout locationLayout;

        public FooterViewHolder(View itemView) {

            super(itemView);

            telephoneText = itemView.findViewById(R.id.telephone_text_item);
            locationText = itemView.findViewById(R.id.location_text_item);

            telephoneLayout = itemView.findViewById(R.id.telephone_layout);
            locationLayout = itemView.findViewById(R.id.location_layout);

        }


    }

    /**
     * Warning row with a fixed red style and the item's title and description.
     */
    public static class WarningViewHolder extends RecyclerView.ViewHolder {

        private final ImageView warningIcon;
        private final MeTextView warningTitle;
        private final MeTextView warningDescription;
        private final RelativeLayout warningLayout;

        public WarningViewHolder(View itemView) {

            super(itemView);

            warningIcon = itemView.findViewById(R.id.iv_warning_title_icon);
            warningTitle = itemView.findViewById(R.id.tv_warning_title);
            warningDescription = itemView.findViewById(R.id.tv_warning_description);
            warningLayout = itemView.findViewById(R.id.rl_warning);

        }


    }


    /**
     * Two slots built from the same child ids; each child is looked up inside its own slot layout,
     * so the shared ids resolve to separate views.
     */
    public static class LivestreamViewHolder extends RecyclerView.ViewHolder {

        private final MeTextView titleText;

        private final RelativeLayout layout1;
        private final ImageView preview1;
        private final MeTextView timeText1;
        private final MeTextView infoText1;
        private final ImageView timeIcon1;


        private final RelativeLayout layout2;
        private final ImageView preview2;
        private final MeTextView timeText2;
        private final MeTextView infoText2;
        private final ImageView timeIcon2;

        public LivestreamViewHolder(View view) {

            super(view);

            titleText = view.findViewById(R.id.title_text_item);

            layout1 = view.findViewById(R.id.layout_livestream1);
            preview1 = layout1.findViewById(R.id.iv_livestream_preview);
            timeText1 = layout1.findViewById(R.id.tv_livestream_time);
            infoText1 = layout1.findViewById(R.id.tv_livestream_info);
            timeIcon1 = layout1.findViewById(R.id.event_time_icon);


            layout2 = view.findViewById(R.id.layout_livestream2);
            preview2 = layout2.findViewById(R.id.iv_livestream_preview);
            timeText2 = layout2.findViewById(R.id.tv_livestream_time);
            infoText2 = layout2.findViewById(R.id.tv_livestream_info);
            timeIcon2 = layout2.findViewById(R.id.event_time_icon);

        }

    }


    /**
     * Invitation row showing the registration status icon, the title and the registration
     * deadline.
     */
    public static class InvitationViewHolder extends RecyclerView.ViewHolder {

        private final ImageView titleIcon;

        private final MeTextView titleText, descriptionText;

        public InvitationViewHolder(View view) {

            super(view);

            titleIcon = view.findViewById(R.id.iv_invreg_title_icon);
            titleText = view.findViewById(R.id.tv_invreg_title);
            descriptionText = view.findViewById(R.id.tv_invreg_description);


        }

    }



    /**
     * Sets the title and status icon, then stores the adapter position on the row view so the
     * click handler can find the item.
     */
    private void bindEvent(Resource item, EventViewHolder holder , final int position) {

        final String title = item.getAttributes().getTitle();
        holder.titleText.setText(title);

        // The status icon is set only for "event-registrations" items that have a status. Any
        // other item shows no icon.
        if(item.getAttributes().getStatus() != null && item.getDefaultType().equalsIgnoreCase("event-registrations")) {

            int icon = statusIcon(item.getAttributes().getStatus());
            holder.statusIcon.setImageResource(icon);

        } else {

            // Clearing the drawable matters because rows are recycled; without it a row could keep
            // the icon from an earlier registration item.
            holder.statusIcon.setImageDrawable(null);

        }

        // Written on every bind, so a recycled view always reports the position it was last bound
        // to.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The item is read from the current list at tap time, while the title passed along
                // is the one captured at bind time.
                int position = (int)v.getTag();

                if (listener != null) {
                    listener.onItemClick(items.get(position), title);
                }

            }

        });

    }


    /**
     * The row's own item supplies only its title and click target; the agenda sections come from
     * headerEvent, not from this item.
     */
    private void bindEventHeader(Resource item, AgendaViewHolder holder , final int position) {

        final String title = item.getAttributes().getTitle();
        holder.titleText.setText(title);

        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = (int)v.getTag();

                if (listener != null) {
                    listener.onItemClick(items.get(position), title);
                }

            }

        });

        // With no header event set, the section views are left as they are.
        if(headerEvent != null) {

            bindAgendaItem(holder, headerEvent);

        }

    }

    /**
     * Routes an agenda resource to a section binder by its type string; a type string other than
     * "locations" or "agenda-items" binds nothing.
     */
    private void bindAgendaItem(AgendaViewHolder holder, Resource agendaItem) {

        if(agendaItem.getTypeString().equals("locations")) {

            bindLocationAgenda(holder, agendaItem);

        } else if(agendaItem.getTypeString().equals("agenda-items")) {

            // The agenda item type is compared by its string form against names from both
            // TimeType and EventType. The checks are order-dependent, and an unmatched type
            // falls through to the demo-drive binder.
            if (agendaItem.getAttributes().getAgendaItemType().toString().equals(TimeType.NONE.toString())) {

                bindTimeAgenda(holder, agendaItem);

            } else if (agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.DEMODRIVE.toString())) {

                bindDemoDriveAgenda(holder, agendaItem);

            } else if (agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.TESTDRIVE.toString())) {

                bindTestDriveAgenda(holder, agendaItem);

            } else if (agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.LOCATION.toString())
                    || agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.ARRIVAL.toString())
                    || agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.DEPARTURE.toString())) {

                bindLocationAgenda(holder, agendaItem);

            } else {

                bindDemoDriveAgenda(holder, agendaItem);

            }

        }

    }

    /**
     * Shows the header section with the item's title and an icon chosen from the linked location
     * resource when one exists, otherwise from the item itself.
     */
    private void bindLocationAgenda(AgendaViewHolder holder, Resource agendaItem) {

        holder.headerLayout.setVisibility(View.VISIBLE);

        holder.headerText.setText(agendaItem.getAttributes().getTitle());
        Resource location = agendaItem;

        if(agendaItem.getAttributes() != null && agendaItem.getRelationships() != null && agendaItem.getRelationships().getLocation() != null) {

            // Only the first linked location entry is used; findFirst yields null when Realm has
            // no resource with that id and type, and that null is then passed to getIconResource.
            location = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", agendaItem.getRelationships().getLocation().getData().get(0).getId())
                    .equalTo("type", agendaItem.getRelationships().getLocation().getData().get(0).getType()).findFirst();

        }


        int idIcon = AgendaUtils.getIconResource(location, AgendaUtils.IconState.ICON_AGENDA);

        // Picasso loads the drawable by resource id, so the icon is set asynchronously rather than
        // at this line.
        Picasso.get().load(idIcon).into(holder.headerIcon);

    }

    /**
     * Also reached as the fallback for unmatched agenda item types, which is why the type is
     * checked again: a real demo drive gets the test-drive icon and every other type gets a grey
     * circle.
     */
    private void bindDemoDriveAgenda(AgendaViewHolder holder, Resource agendaItem) {

        holder.infoLayout.setVisibility(View.VISIBLE);

        holder.infoText.setText(agendaItem.getAttributes().getTitle());

        if(agendaItem.getAttributes().getAgendaItemType().toString().equals(EventType.DEMODRIVE.toString())) {

            Picasso.get().load(R.drawable.agenda_icon_testdrive_grey).fit().centerCrop().into(holder.infoIcon);

        } else {

            holder.infoIcon.setImageResource(R.drawable.agenda_circle_grey);

        }

    }

    /**
     * Background and icon are reset on every bind; title and description are written only when
     * present, so a missing value leaves whatever text the view already held.
     */
    private void bindWarning(Resource item, WarningViewHolder holder) {

        holder.warningLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.red_warning));
        holder.warningIcon.setImageResource(R.drawable.alert_red_big_filled);

        if(item != null && item.getAttributes() != null && item.getAttributes().getTitle() != null) holder.warningTitle.setText(String.valueOf(item.getAttributes().getTitle()));
        if(item != null && item.getAttributes() != null && item.getAttributes().getDescription() != null) holder.warningDescription.setText(String.valueOf(item.getAttributes().getDescription()));

    }

    /**
     * The row title and click target come from the row's item, while the two slots are filled from
     * firstEvent and secondEvent.
     */
    private void bindLivestream(Resource item, LivestreamViewHolder holder, final int position) {

        final String title = item.getAttributes().getTitle();

        holder.titleText.setText(title);

        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v){

                int position = (int) v.getTag();

                if (listener != null) {
                    listener.onItemClick(items.get(position), title);
                }

            }

        });


        // Both slots start hidden, and a slot becomes visible only when its event has at least one
        // background image relationship.
        holder.layout1.setVisibility(View.GONE);
        holder.layout2.setVisibility(View.GONE);


        if(firstEvent != null && firstEvent.getRelationships() != null && firstEvent.getRelationships().getBackgroundImage() != null
                && firstEvent.getRelationships().getBackgroundImage().getData() != null && !firstEvent.getRelationships().getBackgroundImage().getData().isEmpty()){

            holder.layout1.setVisibility(View.VISIBLE);

            // Only the first image relationship of the event is used for the preview.
            RelationshipData imageRelationship = firstEvent.getRelationships().getBackgroundImage().getData().first();
            if(imageRelationship != null) {

                // findAll followed by last means that when several stored resources share this id
                // and type, the last match supplies the preview.
                RealmResults<Resource> found = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", imageRelationship.getId()).equalTo("type", imageRelationship.getType()).findAll();
                if(found != null && found.size()>0) {

                    Resource mediaResource = found.last();
                    if(mediaResource != null && mediaResource.getAttributes() != null) {
                        String previewPath = mediaResource.getAttributes().getMediaLocation(3, context);

                        // With no media location the preview image is not loaded, though the slot
                        // stays visible with its title and countdown.
                        if(previewPath != null) {

                            Picasso.get().load(previewPath).fit().centerCrop().into(holder.preview1);

                        }
                    }
                }

            }

            holder.infoText1.setText(firstEvent.getAttributes().getTitle());

            // An empty countdown hides the clock icon and clears the time text; for example a
            // status of "ended" yields "" and shows only the title.
            if(getCountdownText(firstEvent).isEmpty()) {

                holder.timeIcon1.setVisibility(View.GONE);
                holder.timeText1.setText("");

            } else {

                holder.timeIcon1.setVisibility(View.VISIBLE);
                holder.timeText1.setText(getCountdownText(firstEvent));

            }



        }


        // Second slot, handled the same way as the first but writing into the second set of views.
        if(secondEvent != null && secondEvent.getRelationships() != null && secondEvent.getRelationships().getBackgroundImage() != null
                && secondEvent.getRelationships().getBackgroundImage().getData() != null && !secondEvent.getRelationships().getBackgroundImage().getData().isEmpty()){

            holder.layout2.setVisibility(View.VISIBLE);

            RelationshipData imageRelationship = secondEvent.getRelationships().getBackgroundImage().getData().first();
            if(imageRelationship != null) {

                RealmResults<Resource> found = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", imageRelationship.getId()).equalTo("type", imageRelationship.getType()).findAll();
                if(found != null && found.size()>0) {

                    Resource mediaResource = found.last();
                    if(mediaResource != null && mediaResource.getAttributes() != null) {
                        String previewPath = mediaResource.getAttributes().getMediaLocation(3, context);

                        if(previewPath != null) {

                            Picasso.get().load(previewPath).fit().centerCrop().into(holder.preview2);

                        }
                    }
                }

            }

            holder.infoText2.setText(secondEvent.getAttributes().getTitle());

            if(getCountdownText(secondEvent).isEmpty()) {

                holder.timeIcon2.setVisibility(View.GONE);
                holder.timeText2.setText("");

            } else {

                holder.timeIcon2.setVisibility(View.VISIBLE);
                holder.timeText2.setText(getCountdownText(secondEvent));

            }

        }

    }

    /**
     * Returns before attaching a click listener when the item or its attributes are missing, so
     * such a row has no tap handling from this bind.
     */
    private void bindInvitation(Resource item, InvitationViewHolder holder, final int position) {

        if(item == null || item.getAttributes() == null) {

            return;

        }

        final String title = item.getAttributes().getTitle();

        // The icon is changed only when a status is present; otherwise the view keeps its current
        // image.
        if(item.getAttributes().getStatus() != null) {

            int icon = statusIcon(item.getAttributes().getStatus());
            holder.titleIcon.setImageResource(icon);

        }

        if(item.getAttributes().getTitle() != null) {

            holder.titleText.setText(item.getAttributes().getTitle());

        }

        // The deadline is formatted by DateUtils and placed into the registration_deadline string;
        // without a deadline the description is left unchanged.
        if(item.getAttributes().getRegistrationDeadline() != null) {

            String deadlineDate = DateUtils.formatDate(item.getAttributes().getRegistrationDeadline());
            holder.descriptionText.setText(context.getString(R.string.registration_deadline, deadlineDate));

        }

        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                if (listener != null) {
                    listener.onItemClick(items.get(position), title);
                }

            }

        });

    }

    /**
     * The status must equal the lowercased enum name exactly, whatever the device locale. Any
     * unknown value gets the same icon as PENDING, and EXPIRED shares the CANCELLED icon.
     */
    private int statusIcon(String statusText) {

        if(statusText.equals(RegistrationStatus.PENDING.toString().toLowerCase(Locale.ROOT))) {

            return R.drawable.icon_eventstate_eingeladen;

        } else if(statusText.equals(RegistrationStatus.CONFIRMED.toString().toLowerCase(Locale.ROOT))) {

            return R.drawable.icon_eventstate_angemeldet;

        } else if(statusText.equals(RegistrationStatus.CANCELLED.toString().toLowerCase(Locale.ROOT))) {

            return R.drawable.icon_eventstate_abgesagt;

        } else if(statusText.equals(RegistrationStatus.REPRESENTATIVE.toString().toLowerCase(Locale.ROOT))) {

            return R.drawable.icon_eventstate_vertreter;

        } else if(statusText.equals(RegistrationStatus.EXPIRED.toString().toLowerCase(Locale.ROOT))) {

            return R.drawable.icon_eventstate_abgesagt;

        } else {

            return R.drawable.icon_eventstate_eingeladen;
        }

    }

    /**
     * Expects the agenda item to carry a route relationship with at least one entry and uses the
     * first one to find the route resource in Realm.
     */
    private void bindTestDriveAgenda(AgendaViewHolder holder, Resource agendaItem) {

        holder.routeLayout.setVisibility(View.VISIBLE);

        RelationshipData relationship = agendaItem.getRelationships().getRoute().getData().get(0);

        Resource route = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", relationship.getId())
                .equalTo("type", relationship.getType()).findFirst();

        if(route != null) {

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // stored route colour must be in a format it accepts, such as "#RRGGBB".
            holder.routeLine.setBackgroundColor(Color.parseColor(route.getAttributes().getColor()));
            holder.routeText.setTextColor(Color.parseColor(route.getAttributes().getColor()));

            // The route_slash string receives distance and duration in that order.
            holder.routeDescription.setText(context.getString(R.string.route_slash, route.getAttributes().getDistance(),
                    route.getAttributes().getDuration()));

            holder.routeText.setText(route.getAttributes().getTitle());

        }

    }

    /**
     * Shows the time section with the item's title as description; the time text depends on the
     * time type, and any type other than the three checked leaves it unchanged.
     */
    private void bindTimeAgenda(AgendaViewHolder holder, Resource agendaItem) {

        holder.timeLayout.setVisibility(View.VISIBLE);
        holder.timeDescription.setText(agendaItem.getAttributes().getTitle());


        if(agendaItem.getAttributes().getTimeType().toString().equals(TimeType.LABEL.toString())) {

            holder.timeText.setText(agendaItem.getAttributes().getTimeLabel());

        } else if(agendaItem.getAttributes().getTimeType().toString().equals(TimeType.FIXED.toString())) {

            // FIXED passes an empty label and the formatted start time into location_space; MIXED
            // passes the time label with the unformatted getTimeStart value.
            holder.timeText.setText(context.getString(R.string.location_space, "", agendaItem.getAttributes().getTimeStartFormatted()));

        } else if(agendaItem.getAttributes().getTimeType().toString().equals(TimeType.MIXED.toString())) {

            holder.timeText.setText(context.getString(R.string.location_space, agendaItem.getAttributes().getTimeLabel(), agendaItem.getAttributes().getTimeStart() ));

        }

    }


    /**
     * Updates the shared emergency number from the item when it has one; otherwise the number from
     * an earlier bind, or null, is shown and used by the handlers.
     */
    private void bindFooter(Resource item, FooterViewHolder holder ){

        if(item.getAttributes() != null && item.getAttributes().getEmergencyNumber() != null) {
            // Formatting uses the device's default country, so the same number can be displayed
            // differently on devices set to different regions.
            emergencyNumber = PhoneNumberUtils.formatNumber(item.getAttributes().getEmergencyNumber(), Locale.getDefault().getCountry());
        }

        holder.telephoneText.setText(emergencyNumber);

        holder.telephoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                IntentHelper.dialPhone(context, emergencyNumber);

            }

        });

        holder.telephoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                IntentHelper.dialPhone(context, emergencyNumber);

            }

        });

        // Location taps report the emergency number through onLocationClick, not a location value.
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onLocationClick(emergencyNumber);
                }

            }

        });

        holder.locationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onLocationClick(emergencyNumber);
                }

            }

        });

    }

    /**
     * Sends no change notification; agenda rows show the new header only when they are next bound.
     */
    public void setHeaderEvent(Resource headerEvent) {

        this.headerEvent = headerEvent;

    }

    /**
     * notifyDataSetChanged rebinds every row, which also refreshes the position tags the click
     * handlers rely on.
     */
    public void setItems(List<Resource> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * index must be the adapter position of the livestream row; only that row is rebound, and a
     * null event hides its slot.
     */
    public void setLivestreamEvents(Resource first, Resource second, int index ) {

        this.firstEvent = first;
        this.secondEvent = second;

        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;

    }

    // view types: 1 footer, 2 event, 3 agenda, 4 warning, 5 livestream, 6 invitation
    @Override
    public int getItemViewType(int position) {

        // Tests run in this order and the first match wins. Invitation keys are compared with the
        // enum's string form without lowercasing, unlike the other keys. Livestream also needs a
        // title containing "stream" with that exact case, so "Livestream" matches but "Stream"
        // does not. Footer needs a test-drive event type, an emergency number and the last
        // position: with five items, such an item at index 4 gives 1, while at index 3 it gives 2.
        if(items.get(position) != null && items.get(position).getAttributes() != null &&  items.get(position).getAttributes().getKey() != null &&
                items.get(position).getAttributes().getKey().equals(MessageCategory.WARNING.toString().toLowerCase(Locale.ROOT))) {

            return 4;

        } else if(items.get(position) != null && items.get(position).getAttributes() != null &&  items.get(position).getAttributes().getKey() != null &&
                items.get(position).getAttributes().getKey().equals(MessageCategory.AGENDA.toString().toLowerCase(Locale.ROOT))) {

            return 3;

        } else if(items.get(position) != null && items.get(position).getAttributes() != null &&  items.get(position).getAttributes().getKey() != null &&
                items.get(position).getAttributes().getKey().equals(MessageCategory.INVITATION_REGISTRATION.toString())) {

            return 6;

        } else if(items.get(position) != null && items.get(position).getAttributes() != null &&  items.get(position).getAttributes().getKey() != null &&
                items.get(position).getAttributes().getKey().equals(MessageCategory.PRESS_MATERIAL.toString().toLowerCase(Locale.ROOT)) && items.get(position).getAttributes().getTitle() != null && items.get(position).getAttributes().getTitle().contains("stream")) {

            return 5;

        } else if(items.get(position) != null && items.get(position).getAttributes() != null &&  items.get(position).getAttributes().getEventType() != null &&
                items.get(position).getAttributes().getEventType().equalsIgnoreCase(EventType.TESTDRIVE.toString().toLowerCase(Locale.getDefault())) && position == getItemCount()-1 && items.get(position).getAttributes().getEmergencyNumber() != null) {

            return 1;

        }


        // Anything not matched above, including a null item, becomes a plain event row.
        return 2;

    }

    /**
     * Dispatch is by holder class rather than by view type, so the binder always follows whichever
     * holder onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EventViewHolder) {

            EventViewHolder eventHolder = (EventViewHolder) holder;
            bindEvent(items.get(position), eventHolder, position);

        } else  if (holder instanceof AgendaViewHolder) {

            AgendaViewHolder agendaHolder = (AgendaViewHolder) holder;
            bindEventHeader(items.get(position), agendaHolder, position);

        } else  if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            bindFooter(items.get(position), footerHolder);

        } else  if (holder instanceof WarningViewHolder) {

            WarningViewHolder warningHolder = (WarningViewHolder) holder;
            bindWarning(items.get(position), warningHolder);

        } else  if (holder instanceof LivestreamViewHolder) {

            LivestreamViewHolder livestreamHolder = (LivestreamViewHolder) holder;
            bindLivestream(items.get(position), livestreamHolder, position);

        } else  if (holder instanceof InvitationViewHolder) {

            InvitationViewHolder invitationHolder = (InvitationViewHolder) holder;
            bindInvitation(items.get(position), invitationHolder, position);

        }

    }

    /**
     * Each view type maps to one layout and one holder; inflating with attachToRoot false leaves
     * attaching the row to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        View v;

        switch (viewType){

            case 1:

                v = inflater.inflate(R.layout.footer_event_layout, parent, false);
                viewHolder = new FooterViewHolder(v);

                break;

            case 2:


                v = inflater.inflate(R.layout.event_item_layout, parent, false);
                viewHolder = new EventViewHolder(v);

                break;

            case 3:

                v = inflater.inflate(R.layout.event_item_agenda_layout, parent, false);
                viewHolder = new AgendaViewHolder(v);

                break;

            case 4:

                v = inflater.inflate(R.layout.warning_item_agenda_layout, parent, false);
                viewHolder = new WarningViewHolder(v);

                break;

            case 5:

                v = inflater.inflate(R.layout.event_item_livestream_layout, parent, false);
                viewHolder = new LivestreamViewHolder(v);

                break;

            case 6:

                v = inflater.inflate(R.layout.invitation_item_event_layout, parent, false);
                viewHolder = new InvitationViewHolder(v);

                break;

            // Reached only for a view type outside 1 to 6, which getItemViewType never returns.
            default:

                v = inflater.inflate(R.layout.event_item_layout, parent, false);
                viewHolder = new AgendaViewHolder(v);

                break;

        }

        return viewHolder;

    }

    /**
     * Builds the slot's countdown text from the event status, compared without regard to case.
     * "pre-live" counts down to the countdown date. "live" or "stopped" counts down too while the
     * start date is still in the future, and otherwise shows now_live; for example, "LIVE" with a
     * start an hour ago gives now_live. Any other status gives "".
     */
    private String getCountdownText(Resource item) {

        String status = item.getAttributes().getStatus();
        if(status.equalsIgnoreCase("pre-live")) {

            return AgendaUtils.getRelativeTime(item.getAttributes().getCountdownDate().getTime(), context);

        } else if(status.equalsIgnoreCase("live") || status.equalsIgnoreCase("stopped")) {

            if(item.getAttributes().getStartDate().getTime() > System.currentTimeMillis()) {

                 return AgendaUtils.getRelativeTime(item.getAttributes().getCountdownDate().getTime(), context);

            } else {

                return context.getString(R.string.now_live);

            }

        }

        return "";

    }

    /**
     * Callbacks for row taps: onItemClick receives the tapped item and the title captured at bind
     * time, and onLocationClick receives the footer's emergency number string.
     */
    public interface OnEventClickListener {

        void onItemClick(Resource item, String title);
        void onLocationClick(String telephone);

    }

}
