/*
 * Binds one event and its attendee records to a card in a swipe stack driven by the
 * placeholder-view library's annotations. The library inflates the layout, fills the annotated
 * view fields and then calls the resolve method. That method loads a picture sized to the measured
 * image view, writes the type, title, location and a date range, picks a status icon from the
 * first attendee's status, and shows either a started label or the time left until the start. A
 * click passes the event id and the attendee ids to the click listener. A swipe in either
 * direction adds this card back to the stack and reports the position mapped to the attendee's id.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;

import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;

import app.database.ThumborUrlBuilder;

import app.network.model.RegistrationStatus;
import app.network.model.Resource;
import app.network.model.EventType;

/**
 * The library inflates this layout for the card and sets each field marked with its View
 * annotation, so those fields are set by the library and not by the constructor.
 */
@Layout(R.layout.swipe_card_view)
public class EventSwipeCard {

    private final Context context;
    private final Resource event;
    /**
     * Only its id is used, as the key into positions when a swipe is reported.
     */
    private final Resource attendee;
    /**
     * The stack that holds this card; both swipe handlers add the card back to it and read its
     * swipe callback, checking it for null each time.
     */
    private final SwipePlaceHolderViewLocked swipeView;
    /**
     * Maps an attendee id to the position that is passed to the swipe callback.
     */
    private final Map<String, Integer> positions;
    private final SwipePlaceHolderViewLocked.CardClickListener cardClickListener;
    /**
     * The card's own list, filled from the constructor argument, so adding to or removing from the
     * caller's list later does not change the card.
     */
    private final List<Resource> attendees = new ArrayList<>();

    @com.mindorks.placeholderview.annotations.View(R.id.iv_swipe_card_event_picture)
    private ImageView picture;

    @com.mindorks.placeholderview.annotations.View(R.id.event_time_icon)
    private ImageView timeIcon;

    @com.mindorks.placeholderview.annotations.View(R.id.event_time_text)
    private MeTextView eventTimeText;

    @com.mindorks.placeholderview.annotations.View(R.id.registration_time_text)
    private MeTextView registrationTimeText;

    @com.mindorks.placeholderview.annotations.View(R.id.event_type_text)
    private MeTextView eventTypeText;

    @com.mindorks.placeholderview.annotations.View(R.id.event_title_text)
    private MeTextView titleText;

    @com.mindorks.placeholderview.annotations.View(R.id.event_date_text)
    private MeTextView dateText;

    @com.mindorks.placeholderview.annotations.View(R.id.event_location_text)
    private MeTextView locationText;

    @com.mindorks.placeholderview.annotations.View(R.id.iv_attendance_status)
    private ImageView statusIcon;

       public  EventSwipeCard(final Context context, final Resource event, final Resource attendee,
                           final SwipePlaceHolderViewLocked swipeView,
                           final SwipePlaceHolderViewLocked.CardClickListener cardClickListener, final  Map<String,Integer>positions, final List<Resource> attendees) {
        this.context = context;
        this.swipeView = swipeView;
        this.event = event;
        this.attendee = attendee;
        this.cardClickListener = cardClickListener;
        this.positions = positions;
        // The attendees argument must not be null, because addAll on null throws a
        // NullPointerException.
        this.attendees.addAll(attendees);
    }

    /**
     * Builds the id list in list order, so attendees with ids a and b give [a, b]; with no
     * listener set, a click does nothing.
     */
    @Click(R.id.card_view)
    private void onClick() {
        if (cardClickListener != null) {
            if (attendees != null) {
                List<String> attendeeIds = new ArrayList<>();
                for (int i = 0; i < attendees.size(); i++) {
                    attendeeIds.add(attendees.get(i).getId());
                }
                cardClickListener.onCardClick(event.getId(), attendeeIds);
            } else {
                cardClickListener.onCardClick(event.getId(), null);
            }
        }
    }

    @Resolve
    private void onResolved() {

        // The image view has no size before layout, so building the URL and resizing wait for the
        // first global layout, when its width and height are known.
        picture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (event != null && event.getEventImageUrl() != null) {
                    String url = ThumborUrlBuilder.getInstance().buildResizedUrl(event.getEventImageUrl(), picture.getWidth(), picture.getHeight());
                    // A null or empty URL from the builder skips loading and leaves the view
                    // unchanged.
                    if (url != null && !url.equalsIgnoreCase("")) {
                        // Resizing to the view's own size with centerCrop fills the view without
                        // stretching the picture; the black placeholder shows until the load
                        // finishes.
                        Picasso.get().load(url).placeholder(R.color.black).resize(picture.getWidth(), picture.getHeight()).centerCrop().into(picture);
                    }
                }
                // Removing the listener after the first pass stops later layout passes from
                // loading the picture again; it is removed even when the event has no image URL.
                picture.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        final Date startDate = event.getAttributes().getStartDate();
        final Date registrationDeadline = event.getAttributes().getRegistrationDeadline();
        final Date endDate = event.getAttributes().getEndDate();
        final long currentTime = System.currentTimeMillis();
        boolean isEventInProgress = false;
        // The hashtag is the default type label; a test-drive event below replaces it.
        if (event.getAttributes().getHashtag() != null) {
            eventTypeText.setText(event.getAttributes().getHashtag());
        }
        // Compares case-insensitively with the lower-cased name of the test-drive enum constant,
        // so any letter case of that type shows the localized test-drive text.
        if (event.getAttributes().getEventType() != null && event.getAttributes().getEventType().equalsIgnoreCase(EventType.TESTDRIVE.toString().toLowerCase(Locale.getDefault()))) {
            eventTypeText.setText(context.getString(R.string.test_drive));
        }
        titleText.setText(event.getAttributes().getTitle());
        // The default date line runs from the event's start to its end in the event's timezone
        // offset; the attendee branch may replace it.
        dateText.setText(AgendaUtils.formatDateRange(startDate, endDate, event.getAttributes().getTimezoneOffset()));
        locationText.setText(event.getEventLocation());

        // This branch runs only when there is a first attendee with a status and the status icon
        // is bound; otherwise, the else branch decides from the event itself whether it is in
        // progress.
        if (attendees != null && attendees.size() > 0 && attendees.get(0).getAttributes() != null && attendees.get(0).getAttributes().getStatus() != null && statusIcon != null) {
            // Upper-casing with the root locale keeps the enum lookup independent of the device
            // language; for example, "confirmed" becomes CONFIRMED.
            final String statusStr = attendees.get(0).getAttributes().getStatus().toUpperCase(Locale.ROOT);

            // Set status icon
            int icon = R.drawable.icon_eventstate_abgesagt;
            RegistrationStatus status = RegistrationStatus.PENDING;
            try {
                status = RegistrationStatus.valueOf(statusStr);
            } catch (IllegalArgumentException e) {
                // A status that is no RegistrationStatus name, such as an invite, keeps PENDING and
                // so shows the invited icon.
            }
            // CANCELLED and EXPIRED share one icon, and PENDING and every enum value not listed
            // fall to the default icon.
            switch (status) {
                case CONFIRMED:
                    icon = R.drawable.icon_eventstate_angemeldet;
                    break;
                case CANCELLED:
                case EXPIRED:
                    icon = R.drawable.icon_eventstate_abgesagt;
                    break;
                case REPRESENTATIVE:
                    icon = R.drawable.icon_eventstate_vertreter;
                    break;
                default:
                    icon = R.drawable.icon_eventstate_eingeladen;
                    break;
            }
            statusIcon.setImageResource(icon);
            // The attendee's own range is used only when the first attendee has both an arrival
            // and a departure. If either is missing, isEventInProgress stays false and the event's
            // date line stays.
            if (attendees.get(0).getAttributes().getArrival() != null && attendees.get(0).getAttributes().getDeparture() != null) {
                // Get the current appointment date and set the flag
                final Date startCurstomerFacingDate = AgendaUtils.earliestArrival(attendees);
                // Both ends come from AgendaUtils working on the whole attendee list, and the same
                // pair drives both the date line and the in-progress check.
                final Date endCustomerFacingDate = AgendaUtils.latestDeparture(attendees);
                dateText.setText(AgendaUtils.formatDateRange(startCurstomerFacingDate, endCustomerFacingDate, event.getAttributes().getTimezoneOffset()));
                // Now inside the attendee's range makes the card show "started".
                isEventInProgress = DateUtils.isWithinRange(currentTime, startCurstomerFacingDate, endCustomerFacingDate);
            }

        } else {
            // Get and check if event is in progress or not
            isEventInProgress = DateUtils.isWithinStay(currentTime, event);
        }

        // Show "started" if the event is in progress, otherwise the time until it starts
        if (isEventInProgress) {
            // A running event hides the registration line; the time icon keeps the visibility it
            // already has.
            eventTimeText.setText(context.getString(R.string.event_started));
            registrationTimeText.setVisibility(View.GONE);
        } else {
            // If the start or end date is missing, none of the time views change and they keep
            // their layout defaults.
            if (startDate != null && endDate != null) {
                // Milliseconds until the start; a start two hours away gives 7,200,000, and a
                // negative value means the start has passed.
                long timeToStart = startDate.getTime() - new Date().getTime();
                // A start that has passed while the event does not count as in progress hides the
                // countdown and its icon. INVISIBLE keeps their space, while the registration line
                // is removed with GONE.
                if (timeToStart < 0) {

                    eventTimeText.setVisibility(View.INVISIBLE);
                    registrationTimeText.setVisibility(View.GONE);
                    timeIcon.setVisibility(View.INVISIBLE);

                } else {
                    eventTimeText.setVisibility(View.VISIBLE);
                    registrationTimeText.setVisibility(View.GONE);
                    timeIcon.setVisibility(View.VISIBLE);
                    eventTimeText.setText(AgendaUtils.getRelativeTime(startDate.getTime(), context));

                    // The registration line appears only when the event has a deadline; otherwise,
                    // it stays GONE from the line above.
                    if (registrationDeadline != null) {
                        String registrationTime = AgendaUtils.registrationDateText(registrationDeadline, context);
                        registrationTimeText.setText(registrationTime );
                        registrationTimeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Adds this same card back to the stack instead of letting it leave, then reports the position
     * stored for the attendee's id.
     */
    @SwipeIn
    private void onSwipeIn() {
        if(swipeView != null)
            swipeView.addView(this);

        if(swipeView != null && swipeView.getSwipeCallback() != null) {
            swipeView.getSwipeCallback().onSwiped(positions.get(attendee.getId()));
        }
    }

    /**
     * Runs the same steps as the other swipe handler, so the swipe direction changes nothing for
     * the card or for the callback.
     */
    @SwipeOut
    private void onSwipedOut() {
        if(swipeView != null)
            swipeView.addView(this);

        if(swipeView != null && swipeView.getSwipeCallback() != null) {
            swipeView.getSwipeCallback().onSwiped(positions.get(attendee.getId()));
        }
    }

    /**
     * Empty hooks for the library's drag states, so the card shows no change of its own while it
     * is dragged.
     */
    @SwipeCancelState
    private void onSwipeCancelState() {
    }


    @SwipeInState
    private void onSwipeInState() {
    }


    @SwipeOutState
    private void onSwipeOutState() {
    }
}
