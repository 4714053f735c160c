/*
 * Shows the detail screen for one event that is stored in Realm. onCreate reads an event id and
 * attendance ids from the intent bundle, resolves them in Realm, binds the header and the app-bar
 * collapse effects, builds an EventAdapter, then calls loadToc. The fetched table of contents goes
 * to handleTocResponse, which stores it in document and either picks a current agenda item as
 * header or goes straight to showContent. showContent then runs buildContentList, which fills the
 * adapter and starts the agenda and livestream fetches. The adapter's location click runs a
 * preference dialog, then permission request 22, then a location picker that sends an SMS to
 * emergencyNumber.
 */
package com.talvazo.mercedesmemedia.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import agenda.EventAdapter;
import app.api.ApiConfig;
import androidx.core.content.ContextCompat;
import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import app.dialer.IntentHelper;
import app.dialer.PermissionDialogs;
import dialog.LocationShareFragment;
import logging.Logger;
import app.network.model.Attribute;
import app.network.model.CollectionType;
import app.network.model.EventType;
import app.network.model.MediaData;
import app.network.model.MessageCategory;
import app.network.model.RegistrationStatus;
import app.network.model.RelationshipData;
import app.network.model.Resource;
import app.network.model.ResourceCollection;
import androidx.core.app.ActivityCompat;
import preferences.Preferences;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailEventActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    private EventAdapter agendaAdapter;
    private Context context;
    /**
     * Loaded in onCreate and re-read from Realm by eventId in both loadToc callbacks and in
     * buildContentList, so later steps use the stored copy rather than an earlier reference.
     */
    private Resource event;
    /**
     * Set in buildContentList from the TOC entry whose key matches the agenda category;
     * loadAgendaDetails returns early while it is null.
     */
    private Resource agendaResource;
    /**
     * Null until handleTocResponse stores a response; showCurrentAgendaItem and buildContentList
     * both read it.
     */
    private MediaData document;
    /**
     * Final and filled only in onCreate from the passed attendance ids; an empty list makes the
     * header and content fall back to the event's own dates and data.
     */
    private final List<Resource> attendances = new ArrayList<>();
    private ImageView eventImage;
    private ImageView blurImage;
    /**
     * Records whether the big title is cut to one line, so setMaxLines runs only when the scroll
     * ratio crosses 0.2 and not on every offset change.
     */
    private boolean titleCollapsed;
    /**
     * Captured once after the first layout of the app bar; it is the denominator of the collapse
     * ratio in onOffsetChanged.
     */
    private int totalScrollRange;
    private MeTextView toolbarTitleText;
    private MeTextView titleText;
    private MeTextView typeText;
    private MeTextView locationText;
    private MeTextView dateText;
    private MeTextView timeText;
    private ImageView timeIcon;
    private LinearLayout timeLayout;
    private RecyclerView pagesList;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView scrollView;
    private LottieAnimationView loadingAnimation;
    private RelativeLayout errorLayout;
    private ImageView closeButton;
    private String eventId = "";
    /**
     * Empty until buildContentList formats a number from the last content row; used as the SMS
     * recipient in showLocationDialog.
     */
    private String emergencyNumber = "";

    private void setupClickListeners() {
        // The error view comes from the base activity and is hidden at once; loadToc's error path
        // and the retry button toggle it later.
        errorLayout = showErrorLayout(0, 0, 0);
        errorLayout.setVisibility(View.GONE);
        RelativeLayout errorButton = errorLayout.findViewById(R.id.button_error);
        errorButton.setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            // loadToc dereferences event, so a retry is ignored when no event was found in
            // onCreate.
            if (event != null) {
                loadToc();
            }
        });

        // loadToc hides this button while loading and the error path shows it again, so the user
        // can leave a failed screen.
        closeButton = findViewById(R.id.toolbar_close);
        closeButton.setOnClickListener(v -> finish());
    }

    /**
     * Fills title, hashtag, date range, location and a started or countdown line from the event
     * and its attendances, then loads the cover image and its blurred copy once the image view has
     * a size.
     */
    private void bindEventHeader() {
        if (event == null || event.getAttributes() == null) return;

        titleText.setText(event.getAttributes().getTitle());

        if (event.getAttributes().getHashtag() != null) {
            typeText.setText(event.getAttributes().getHashtag());
        }

        // One timestamp serves both the in-range test and the countdown below, so the two never
        // disagree about "now".
        long nowMillis = System.currentTimeMillis();

        boolean showTime;
        // With attendances, the shown range spans the earliest arrival to the latest departure
        // over all of them, and "started" means now falls inside that span. Without attendances,
        // the event's own start and end dates are used with isWithinStay.
        if (attendances != null && attendances.size() > 0) {
            Date earliestArrival = AgendaUtils.earliestArrival(attendances);
            Date latestDeparture = AgendaUtils.latestDeparture(attendances);

            dateText.setText(
                    AgendaUtils.formatDateRange(
                            earliestArrival,
                            latestDeparture,
                            event.getAttributes().getTimezoneOffset()
                    )
            );

            showTime = DateUtils.isWithinRange(nowMillis, earliestArrival, latestDeparture);
        } else {
            dateText.setText(
                    AgendaUtils.formatDateRange(
                            event.getAttributes().getStartDate(),
                            event.getAttributes().getEndDate(),
                            event.getAttributes().getTimezoneOffset()
                    )
            );

            showTime = DateUtils.isWithinStay(nowMillis, event);
        }

        locationText.setText(event.getEventLocation());

        // There are three outcomes: inside the range shows the started text with no icon; before
        // the event start shows a relative countdown; otherwise the time row is made invisible,
        // keeping its space, while the text is removed.
        if (showTime) {
            timeText.setText(getString(R.string.event_started));
            timeIcon.setVisibility(View.GONE);
        } else {
            // This compares against the event's start date even when the range above came from
            // attendance arrivals.
            if (nowMillis < event.getAttributes().getStartDate().getTime()) {
                timeText.setText(AgendaUtils.getRelativeTime(event.getAttributes().getStartDate().getTime(), this));
            } else {
                timeLayout.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.GONE);
            }
        }

        // Resizing needs the view's measured width and height, so loading waits for layout. The
        // listener removes itself after the first call, so if the size is still zero at that point
        // no image is loaded.
        eventImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (eventImage.getWidth() > 0 && eventImage.getHeight() > 0) {
                            Point screenSize = DisplayUtils.getScreenSize(getWindowManager());
                            // The resized URL is requested at the screen width with 0 passed as
                            // the height.
                            String scaledUrl = ThumborUrlBuilder.getInstance()
                                    .buildResizedUrl(event.getEventImageUrl(), screenSize.x, 0);

                            //Async formats and resizes image
                            if (scaledUrl != null && !scaledUrl.isEmpty()) {
                                Picasso.get()
                                        .load(scaledUrl)
                                        .placeholder(R.color.black)
                                        .resize(eventImage.getWidth(), eventImage.getHeight())
                                        .centerCrop()
                                        .into(eventImage);

                                // Loads the same URL again through BlurTransformation with radius
                                // 25 and sampling 10, cropped to the same size, so the blurred
                                // copy lines up with the sharp image beneath it.
                                Picasso.get()
                                        .load(scaledUrl)
                                        .transform(new BlurTransformation(
                                                DetailEventActivity.this,
                                                25,
                                                10))
                                        .resize(eventImage.getWidth(), eventImage.getHeight())
                                        .centerCrop()
                                        .into(blurImage);
                            }
                        }
                        eventImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
        // The blurred copy starts fully transparent; onOffsetChanged raises its alpha as the app
        // bar collapses.
        blurImage.setAlpha(0.0f);
    }

    /**
     * Drives the collapse effects from the app bar's scroll offset, scaled by totalScrollRange.
     */
    private void setupAppBarListener() {
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // getTotalScrollRange is only meaningful after layout, hence the one-shot
                        // layout listener.
                        totalScrollRange = appBarLayout.getTotalScrollRange();
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private void setTextAlpha(float alpha) {
                typeText.setAlpha(alpha);
                dateText.setAlpha(alpha);
                locationText.setAlpha(alpha);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // ratio runs from 0 when expanded to 1 when fully collapsed. For example, an
                // offset of -150 with a range of 300 gives 0.5.
                float ratio = ((float) Math.abs(verticalOffset)) / ((float) totalScrollRange);
                if (ratio < 0.0f) {
                    ratio = 0.0f;
                }
                // Type, date and location fade twice as fast as the collapse. At ratio 0.25 their
                // alpha is 0.5, and at 0.5 it reaches 0, while the blur alpha follows the ratio
                // directly.
                setTextAlpha(1.0f - (ratio * 2.0f));
                blurImage.setAlpha(ratio);
                // The title is limited to one line from ratio 0.2 upward and given back 10 lines
                // below it. The flag keeps each change to a single call per crossing.
                if (ratio >= 0.2f && !titleCollapsed) {
                    titleText.setMaxLines(1);
                    titleCollapsed = true;
                } else if (ratio <= 0.2f && titleCollapsed) {
                    titleText.setMaxLines(10);
                    titleCollapsed = false;
                }
                // At 0.54 the big title is hidden and the toolbar title is shown, so exactly one
                // of the two is visible at any offset.
                if (ratio >= 0.54f) {
                    titleText.setAlpha(0.0f);
                    toolbarTitleText.setAlpha(1.0f);
                } else if (ratio < 0.54f) {
                    titleText.setAlpha(1.0f);
                    toolbarTitleText.setAlpha(0.0f);
                }
            }
        });
    }

    /**
     * Builds an in-memory row that does not come from the server: id and type come from the
     * registration relationship, and the title and status are set as attributes. Because it has no
     * relationships, a click on it reaches the event-registrations branch in onItemClick.
     */
    private Resource createInvitationItem(RelationshipData rel, String title, String itemStatus) {
        Resource item = new Resource();
        item.setId(rel.getId());
        item.setType(rel.getType());
        Attribute invitationItemAttr = new Attribute();
        invitationItemAttr.setTitle(title);
        invitationItemAttr.setStatus(itemStatus);
        item.setAttributes(invitationItemAttr);

        return item;
    }

    /**
     * Needs agendaResource from buildContentList. It resolves the agenda entry's target in Realm,
     * fetches the full agenda with days, items, locations and route images, and hands the built
     * lists to AttendanceRepository.
     */
    private void loadAgendaDetails() {
        if (agendaResource == null || agendaResource.getRelationships() == null)
            return;

        ResourceCollection agendaRelationship = agendaResource.getRelationships().getTarget();
        if (agendaRelationship == null || agendaRelationship.getData() == null || agendaRelationship.getData().size() <= 0 || agendaRelationship.getData().first() == null)
            return;

        //Perform RealmSearch
        RealmResults<Resource> results = RealmProvider.getRealmInstance()
                .where(Resource.class)
                .equalTo("id", agendaRelationship.getData().first().getId())
                .equalTo("type", agendaRelationship.getData().first().getType())
                .findAll();
        // If the target is not in Realm, agendaId stays empty and the URL ends in "/v1/agendas/"
        // followed by the query. When there are several matches, the last one is used.
        String agendaId = "";
        if (results != null && results.size() > 0) {
            agendaId += results.last().getId();
        }

        String agendaDetailsUrl = ApiConfig.getInstance().getEventHost() + "/v1/agendas/" + agendaId + "?include=agenda-days.agenda-items.location.main-image,agenda-days.agenda-items.agenda-items.route.start-location.main-image,agenda-days.agenda-items.agenda-items.route.end-location.main-image";

        AttendanceRepository.getInstance().fetchAttendancePage(agendaDetailsUrl, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData response) {

                // A valid reply is an "agendas" resource with an agenda start date. In that case
                // both the agenda list and its labels are stored, built against the current event.
                if (response.getData() != null && response.getData().size() > 0 && response.getData().first() != null &&
                        response.getData().first().getType() != null && response.getData().first().getTypeString().equals("agendas") &&
                        response.getData().first().getAttributes() != null && response.getData().first().getAttributes().getAgendaStartDate() != null) {

                    List<Object> attendanceCollections = DateUtils.buildAgendaList(response, event);
                    AttendanceRepository.getInstance().setAttendances(attendanceCollections);
                    AttendanceRepository.getInstance().setAttendanceNames(AgendaUtils.buildLabels(context,
                            attendanceCollections, response));


                } else {
                    // For any other reply only the labels are stored, built against the event read
                    // from the default Realm by eventId.
                    Resource storedEvent = Realm.getDefaultInstance()
                            .where(Resource.class)
                            .equalTo("id", eventId)
                            .equalTo("type", "events")
                            .findFirst();
                    List<Object> attendanceCollections = DateUtils.buildAgendaList(response, storedEvent);
                    AttendanceRepository.getInstance().setAttendanceNames(AgendaUtils.buildLabels(context,
                            attendanceCollections, response));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Picks the agenda item to show as the list header, then calls showContent either way. Without
     * included resources, or when nothing matches, the header is set to null.
     */
    private void showCurrentAgendaItem() {
        RealmList<Resource> included = document.getIncluded();
        List<Resource> currentItems = new ArrayList<>();
        Resource headerEvent = null;
        if (included != null) {
            // The agenda days are filtered once up front, so each item's day lookup scans only
            // days and not the whole included list.
            List<Resource> includedAgendaDays = filterAgendaDays(included);
            for (int i = 0; i < included.size(); i++) {
                Resource currentItem = included.get(i);
                if (currentItem == null || !currentItem.getDefaultType().equalsIgnoreCase("agenda-items"))
                    continue;
                // An item needs a time and an agenda-day relation, and that day must be among the
                // included days. Otherwise the item is skipped.
                if (currentItem.getAttributes().getTime() != null && currentItem.getRelationships() != null && currentItem.getRelationships().getAgendaDay() != null) {

                    Resource relatedAgendaDay = findAgendaDay(currentItem.getRelationships().getAgendaDay(), includedAgendaDays);
                    if (relatedAgendaDay == null)
                        continue;

                    boolean isNext = DateUtils.isUpcomingItem(System.currentTimeMillis(), currentItem, relatedAgendaDay, attendances);

                    // Every item that is current now is collected. An upcoming item is collected
                    // only while the list is still empty, so at most the first upcoming item found
                    // before any current one gets in.
                    if (DateUtils.isCurrentItem(System.currentTimeMillis(), currentItem, relatedAgendaDay, attendances)
                            || (currentItems.isEmpty() && isNext)) {
                        currentItems.add(currentItem);
                    }
                }
            }

            // Each item is compared with the one following it; the last one is open until the end of the day
            for (int i = 0; i < currentItems.size(); ) {
                Resource currentItem = currentItems.get(i);

                // The default end bound is a placeholder item with time 23:59:59. Its time is
                // never null, so the check below passes and the following collected item replaces
                // it whenever one exists. For items A at 09:00 and B at 11:00, A is tested against
                // B and B against 23:59:59.
                Resource nextItem = new Resource();

                Attribute lastAtt = new Attribute();
                lastAtt.setTime("23:59:59");
                nextItem.setAttributes(lastAtt);

                i++;
                if (i < currentItems.size() && nextItem.getAttributes().getTime() != null) {
                    nextItem = currentItems.get(i);
                }

                // The first item whose window contains now becomes the header, and the method
                // returns at once so the fallback below does not run.
                if(DateUtils.isDateWithinItem(new Date(), currentItem, nextItem)) {
                    headerEvent = currentItem;
                    agendaAdapter.setHeaderEvent(headerEvent);
                    showContent();
                    return;
                }
            }
        }

        agendaAdapter.setHeaderEvent(headerEvent);
        showContent();
    }

    /**
     * Returns the first included day whose id and type match, ignoring case, the first entry of
     * the item's agenda-day relation, or null when none match or the relation has no data.
     */
    private Resource findAgendaDay(ResourceCollection itemAgendaDay, List<Resource> includedAgendaDays) {
        Resource relatedAgendaDay = null;
        for (Resource r : includedAgendaDays) {
            if (r == null || itemAgendaDay == null || itemAgendaDay.getData() == null || itemAgendaDay.getData().size() <= 0 || itemAgendaDay.getData().first() == null)
                continue;
            if (r.getId().equalsIgnoreCase(itemAgendaDay.getData().first().getId()) && r.getTypeString().equalsIgnoreCase(itemAgendaDay.getData().first().getType())) {
                relatedAgendaDay = r;
                return relatedAgendaDay;
            }
        }
        return relatedAgendaDay;
    }

    /**
     * Keeps only non-null resources whose type is "agenda-days", preserving their order.
     */
    private List<Resource> filterAgendaDays(RealmList<Resource> includedList) {
        List<Resource> days = new ArrayList<>();
        for (Resource r : includedList) {
            if (r == null || !r.getDefaultType().equalsIgnoreCase("agenda-days")) continue;
            days.add(r);
        }
        return days;
    }

    /**
     * Collects the participation dates of every attendance into one list, converts them with
     * getParticipationDates and stores them in AttendanceRepository. Nothing is stored when there
     * are no dates.
     */
    private void loadParticipations() {
        //Get participation items
        ArrayList<Date> participations = new ArrayList<>();
        ArrayList<Object> participationItems = new ArrayList<>();
        for (int i = 0; i < attendances.size(); i++) {
            participations.addAll(attendances.get(i).getAttributes().getParticipations());
        }

        if (participations.size() > 0) {
            participationItems.addAll(DateUtils.getParticipationDates(participations));
            AttendanceRepository.getInstance().setAttendanceItems(participationItems);
        }
    }

    /**
     * Resolves the container's target in Realm and takes the last path segment of its URL as the
     * livestream collection id. For example, a URL ending in "/abc" gives
     * "livestream-collections/abc" under the content host and base. The first one or two
     * livestreams of the fetched collection are then attached to the container's row in the
     * adapter.
     */
    private void loadLivestreams(final Resource livestreamContainer, final List<Resource> rows) {
        if (livestreamContainer != null &&
                livestreamContainer.getRelationships() != null &&
                livestreamContainer.getRelationships().getTarget() != null &&
                livestreamContainer.getRelationships().getTarget().getData() != null &&
                livestreamContainer.getRelationships().getTarget().getData().size() > 0) {
            RelationshipData target = livestreamContainer.getRelationships().getTarget().getData().first();
            if (target != null) {
                Resource r = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", target.getId())
                        .equalTo("type", target.getType())
                        .findFirst();
                if (r != null && r.getAttributes() != null) {
                    String[] pathSegments = r.getAttributes().getUrl().split("/");
                    String livestreamCollectionPath = "livestream-collections/" + pathSegments[pathSegments.length - 1];
                    String livestreamUrl = ApiConfig.getInstance().getContentHost() + ApiConfig.getInstance().getContentBase() + livestreamCollectionPath;
                    AttendanceRepository.getInstance().fetchAttendancePage(livestreamUrl, false, new AttendanceRepository.PagedAttendanceListener() {
                        @Override
                        public void onSuccess(MediaData response) {
                            // Only the first resource of the reply is read, as the livestream
                            // collection.
                            Resource lsCollection = response.getData().first();
                            if (lsCollection == null || lsCollection.getRelationships() == null || lsCollection.getRelationships().getLivestreams() == null)
                                return;

                            RealmList<Resource> livestreams = lsCollection.getRelationships().getLivestreams().getData();
                            if (livestreams == null || livestreams.isEmpty()) return;

                            // The first livestream is required; if it is missing or has an empty
                            // type, nothing is attached.
                            Resource r1 = livestreams.get(0);
                            if (r1 == null || r1.getDefaultType().length() <= 0) return;

                            RealmResults<Resource> results = RealmProvider.getRealmInstance().where(Resource.class)
                                    .equalTo("id", r1.getId())
                                    .equalTo("type", r1.getDefaultType())
                                    .findAll();

                            if (results != null && results.size() > 0) {
                                // The last Realm match is used as the stored copy of the first
                                // livestream.
                                r1 = results.last();
                                // With a single livestream the second slot is null; any
                                // livestreams beyond the second are ignored.
                                if (livestreams.size() == 1)
                                    agendaAdapter.setLivestreamEvents(r1, null, rows.indexOf(livestreamContainer));
                                else if (livestreams.size() > 1) {
                                    Resource r2 = livestreams.get(1);
                                    if (r2 == null) return;
                                    results = RealmProvider.getRealmInstance().where(Resource.class)
                                            .equalTo("id", r2.getId())
                                            .equalTo("type", r2.getDefaultType())
                                            .findAll();
                                    r2 = results.last();
                                    agendaAdapter.setLivestreamEvents(r1, r2, rows.indexOf(livestreamContainer));
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Logger.error("Error obtaining livestream");
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the loading animation, then fetches the event's table of contents by the id in its
     * first TOC relation. Both the success and the error fallback go through handleTocResponse.
     */
    private void loadToc() {
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
        closeButton.setVisibility(View.GONE);

        // Without a TOC relation, only scrolling is re-enabled and the animation faded out; no
        // content or error view is shown.
        if (event.getRelationships() == null || event.getRelationships().getToc() == null) {
            scrollView.setNestedScrollingEnabled(true);
            LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
            return;
        }

        String tocUrl = ApiConfig.getInstance().getEventHost() + "/v1/tocs/" +
                event.getRelationships().getToc().getData().first().getId();
        AttendanceRepository.getInstance().fetchAttendancePage(tocUrl, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData response) {
                event = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", eventId)
                        .equalTo("type", "events")
                        .findFirst();
                handleTocResponse(response);
                scrollView.setNestedScrollingEnabled(true);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the event is re-read, and the TOC resource already stored in Realm is
                // used instead if it exists.
                event = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", eventId)
                        .equalTo("type", "events")
                        .findFirst();

                Logger.error("onGetTocEventsError: %s", error.getLocalizedMessage());

                if (event != null && event.getRelationships() != null && event.getRelationships().getToc() != null
                        && event.getRelationships().getToc().getData() != null) {

                    RelationshipData rd = event.getRelationships().getToc().getData().first();
                    Resource result = RealmProvider.getRealmInstance().where(Resource.class).equalTo("type", rd.getType()).equalTo("id", rd.getId()).findFirst();
                    if (result != null) {
                        // The wrapper carries only the stored TOC as data and no included
                        // resources, so showCurrentAgendaItem finds no agenda items and builds no
                        // header.
                        MediaData mediaData = new MediaData();
                        RealmList<Resource> list = new RealmList<>();
                        list.add(result);
                        mediaData.setData(list);
                        handleTocResponse(mediaData);
                    } else {
                        // With no stored TOC either, the content is hidden and the error layout
                        // and close button are shown; the retry button calls loadToc again.
                        errorLayout.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        coordinatorLayout.setVisibility(View.GONE);
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    coordinatorLayout.setVisibility(View.GONE);
                }

                scrollView.setNestedScrollingEnabled(true);
                LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
            }
        });

    }

    /**
     * Looks up every view and must run before anything else touches them. loadToc depends on
     * closeButton and errorLayout, which are set here through setupClickListeners.
     */
    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleText = toolbar.findViewById(R.id.title_text_toolbar);
        pagesList = findViewById(R.id.rv_pages);

        eventImage = findViewById(R.id.event_detail_img);
        blurImage = findViewById(R.id.blur_view);

        titleText = findViewById(R.id.event_title_text);
        typeText = findViewById(R.id.event_type_text);
        dateText = findViewById(R.id.event_date_text);
        locationText = findViewById(R.id.event_location_text);

        appBarLayout = findViewById(R.id.main_appbar);

        timeLayout = findViewById(R.id.event_time_layout);
        timeText = findViewById(R.id.event_time_text);
        timeIcon = findViewById(R.id.event_time_icon);

        loadingAnimation = findViewById(R.id.animation_loading);
        coordinatorLayout = findViewById(R.id.coordinator_layout);

        scrollView = findViewById(R.id.nestedScrollView);
        // Nested scrolling stays off until the TOC arrives; both loadToc callbacks turn it back
        // on.
        scrollView.setNestedScrollingEnabled(false);

        pagesList.setHasFixedSize(true);
        pagesList.setNestedScrollingEnabled(false);
        setupClickListeners();
    }

    /**
     * Turns the TOC in document into adapter rows. Each TOC entry is resolved from the included
     * resources and appended in TOC order, then registration rows and the event itself may be
     * added. Finally the emergency number is taken from the last row and the agenda fetch starts.
     */
    private void buildContentList() {
        if (document.getData() == null) return;

        event = RealmProvider.getRealmInstance().where(Resource.class)
                .equalTo("id", eventId)
                .equalTo("type", "events")
                .findFirst();

        List<Resource> items = new ArrayList<>();
        if (document.getData().size() > 0 && document.getData().first() != null && document.getData().first().getRelationships() != null) {
            ResourceCollection tocEntryRelationship = document.getData().first().getRelationships().getTocEntries();
            if (tocEntryRelationship != null) {
                for (RelationshipData rd : tocEntryRelationship.getData()) {
                    Resource result = AgendaUtils.findIncluded(rd.getId(), rd.getType(), document);

                    // A press-material entry with "stream" in its title also triggers the
                    // livestream fetch for its row.
                    if (result.getAttributes() != null && result.getAttributes().getKey() != null && result.getAttributes().getKey()
                            .equalsIgnoreCase(MessageCategory.PRESS_MATERIAL.toString().toLowerCase(Locale.getDefault()))
                            && result.getAttributes().getTitle() != null && result.getAttributes().getTitle().contains("stream")) {
                        // The livestreams are attached to this entry's row once they arrive; the
                        // row is looked up then, as a card may have been inserted above it.
                        loadLivestreams(result, items);
                    }

                    // The agenda entry is remembered here for loadAgendaDetails, which runs at the
                    // end of this method.
                    if (result.getAttributes() != null && result.getAttributes().getKey() != null &&
                            result.getAttributes().getKey().equalsIgnoreCase(MessageCategory.AGENDA.toString())) {
                        agendaResource = result;
                    }
                    items.add(result);
                }
            }
        }

        // A registration row is added only when the first attendance has attributes and the event
        // has a non-empty registration relation. Its status comes from that first attendance.
        if (attendances != null && attendances.size() > 0 && attendances.get(0) != null && attendances.get(0).getAttributes() != null
                && event.getRelationships() != null && event.getRelationships().getEventRegistration() != null &&
                event.getRelationships().getEventRegistration().getData() != null && !event.getRelationships().getEventRegistration().getData().isEmpty() && event.getRelationships().getEventRegistration().getData().first() != null) {

            RelationshipData rel = event.getRelationships().getEventRegistration().getData().first();
            String status = attendances.get(0).getAttributes().getStatus();
            Resource registrationInvitationItem = createInvitationItem(rel,
                    getString(R.string.invitation_registration),
                    status);
            items.add(registrationInvitationItem);
            // A pending registration gets a second row with the deadline and the
            // registration-invitation key. It is put at index 0, above every TOC entry, which
            // shifts their positions.
            if (status.equals(RegistrationStatus.PENDING.toString().toLowerCase(Locale.ROOT))) {
                registrationInvitationItem = createInvitationItem(rel,
                        getString(R.string.invitation_registration_blue),
                        status);
                registrationInvitationItem.getAttributes().setRegistrationDeadline(attendances.get(0).getAttributes().getRegistrationDeadline());
                registrationInvitationItem.getAttributes().setKey(MessageCategory.INVITATION_REGISTRATION.toString());
                items.add(0, registrationInvitationItem);
            }
        }

        // Test-drive events append the event itself as the final row.
        if (event.getAttributes().getEventType() != null && event.getAttributes().getEventType()
                .equalsIgnoreCase(EventType.TESTDRIVE.toString().toLowerCase(Locale.getDefault())))
            items.add(event);

        // The emergency number is read only from the last row, so for a test drive it comes from
        // the event. It is formatted for the device locale's country.
        if (items.size() > 0 && items.get(items.size() - 1) != null &&
                items.get(items.size() - 1).getAttributes() != null && items.get(items.size() - 1).getAttributes().getEmergencyNumber() != null) {
            emergencyNumber = PhoneNumberUtils.formatNumber(items.get(items.size() - 1).getAttributes().getEmergencyNumber(), Locale.getDefault().getCountry());
        }

        agendaAdapter.setItems(items);
        LoadingAnimationUtils.runFadeInLayoutAnimation(pagesList);
        loadingAnimation.setVisibility(View.INVISIBLE);
        // Runs after the loop so agendaResource is already set when the agenda details are
        // requested.
        loadAgendaDetails();
    }

    /**
     * Request code 22 is matched in onRequestPermissionsResult, which opens the same dialog once
     * permission is granted.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    22);
        } else {
            showLocationDialog();
        }
    }

    /**
     * Switches from the loading or error state to the content. While the loading animation is
     * still running, buildContentList is deferred until its fade-out ends or is cancelled. The
     * listener removes itself so the list is built once per fade.
     */
    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        if (loadingAnimation != null && loadingAnimation.isAnimating()) {
            LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    buildContentList();
                    loadingAnimation.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    buildContentList();
                    loadingAnimation.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            buildContentList();
        }
    }

    /**
     * Opens the location picker. The chosen resource's first and last name become the SMS text
     * sent to emergencyNumber; with no selection the text is empty.
     */
    private void showLocationDialog() {
        FragmentManager fm = getSupportFragmentManager();
        LocationShareFragment locationShareFragment = LocationShareFragment.newInstance();
        locationShareFragment.setLocationSelectedListener(new LocationShareFragment.OnLocationSelectedListener() {
            @Override
            public void onLocationSelected(Resource location) {
                if (location != null) {
                    IntentHelper.sendSmsWithLocation(DetailEventActivity.this, emergencyNumber, location.getAttributes().getFirstname()
                            + " " + location.getAttributes().getLastname());
                } else {
                    IntentHelper.sendSmsWithLocation(DetailEventActivity.this, emergencyNumber, "");
                }
            }
        });
        locationShareFragment.show(fm, "fragment_send_location");
    }

    private void requestLocationPermissionFlow() {
        // The app-level location opt-in is asked for first. Accepting saves it and moves on to the
        // system permission, while declining does nothing.
        if (Preferences.isPreferenceSet("prefSettingsLocation", this)) {
            checkLocationPermission();
        } else {
            PermissionDialogs.showPermissionDialog(this, "prefSettingsLocation", new PermissionDialogs.PermissionDialogListener() {
                @Override
                public void onAccepted() {
                    Preferences.savePreference("prefSettingsLocation", true, context);
                    checkLocationPermission();
                }

                @Override
                public void onDeclined() {
                }
            });
        }
    }

    /**
     * document is stored before either branch because showCurrentAgendaItem and buildContentList
     * both read it.
     */
    private void handleTocResponse(MediaData response) {
        document = response;
        long nowMillis = System.currentTimeMillis();
        // The agenda-item header is chosen only when the event is ongoing or its agenda is pending;
        // otherwise the content is shown without a header.
        if (DateUtils.isEventOngoing(nowMillis, event, attendances) ||
                DateUtils.isAgendaPending(nowMillis, null, event, attendances)) {
            showCurrentAgendaItem();
        } else {
            showContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event);
        context = this;

        bindViews();

        if (getIntent() != null && getIntent().hasExtra("bundle_extra")) {
            Bundle extras = getIntent().getBundleExtra("bundle_extra");
            if (extras != null) {
                // The bundle carries the event id under "EventId" and the attendance ids under
                // "EventAttendancesIds".
                eventId = extras.getString("EventId");
                event = RealmProvider.getRealmInstance().where(Resource.class)
                        .equalTo("id", eventId)
                        .equalTo("type", "events")
                        .findFirst();
                if (event != null && event.getAttributes() != null && event.getAttributes().getTitle() != null) {
                    setToolbarTitle(event.getAttributes().getTitle());
                }


                ArrayList<String> attendanceIds = extras.getStringArrayList("EventAttendancesIds");

                // Each id is resolved among the stored "attendances" resources, keeping the last
                // match. Ids with no stored resource are skipped, so the list can be shorter than
                // the id list.
                if (attendanceIds != null) {
                    attendances.clear();
                    for (String attendanceId : attendanceIds) {
                        RealmResults<Resource> results = RealmProvider.getRealmInstance()
                                .where(Resource.class)
                                .equalTo("type", "attendances")
                                .equalTo("id", attendanceId)
                                .findAll();
                        if (results != null && results.size() > 0)
                            attendances.add(results.last());
                    }

                    // Participations are loaded only when the first attendance has some, although
                    // loadParticipations then reads every attendance.
                    if (attendances.size() > 0 && attendances.get(0).getAttributes() != null &&
                            attendances.get(0).getAttributes().getParticipations() != null &&
                            attendances.get(0).getAttributes().getParticipations().size() > 0) {
                        loadParticipations();
                    }
                }

                if (event != null) {
                    bindEventHeader();
                }
            }
        }

        // The app-bar listener is set up even without an event, since it only uses views.
        setupAppBarListener();

        // Location clicks start the permission flow. Item clicks resolve the item's first target
        // in Realm and open the activity that matches the target's type label, passing ids, titles
        // or related URLs in a bundle.
        agendaAdapter = new EventAdapter(this, null, new EventAdapter.OnEventClickListener() {
            @Override
            public void onLocationClick(String description) {
                requestLocationPermissionFlow();
            }

            @Override
            public void onItemClick(Resource item, String title) {
                Bundle bundle = new Bundle();
                Resource data = null;

                if (item.getRelationships() != null && item.getRelationships().getTarget() != null) {
                    ResourceCollection targets = item.getRelationships().getTarget();
                    if (targets != null && targets.getData() != null && targets.getData().size() > 0 && targets.getData().first() != null) {
                        RealmResults<Resource> results = RealmProvider.getRealmInstance()
                                .where(Resource.class)
                                .equalTo("id", targets.getData().first().getId())
                                .equalTo("type", targets.getData().first().getType())
                                .findAll();
                        if (results != null && results.size() > 0) {
                            // The last Realm match stands for the target; when none is found, data
                            // stays null and every branch below requires non-null data.
                            data = results.last();
                        }
                        bundle.putString("EventId", eventId);

                        if (data != null && data.getAttributes() != null) {
                            bundle.putString("DataTitle", title);
                        }

                        // Without a target type, no screen is opened.
                        if (targets.getData() == null || targets.getData().first() == null || targets.getData().first().getType() == null)
                            return;

                        if (targets.getData().first().getType().equals(CollectionType.PEOPLE.getLabel()) && data != null && data.getAttributes() != null) {
                            bundle.putString("DataTitle", title);
                            bundle.putString("DataType", data.getDefaultType());
                            bundle.putString("DataId", data.getId());
                            startActivityWithExtras(DetailEventPeopleActivity.class, bundle);
                        } else if (targets.getData().first().getType().equals(CollectionType.ARTICLES.getLabel())
                                && data != null && data.getDefaultType() != null) {
                            bundle.putString("DataType", data.getDefaultType());
                            bundle.putString("DataId", data.getId());
                            startActivityWithExtras(DetailEventPageActivity.class, bundle);
                        } else if (targets.getData().first().getType().equals(CollectionType.AGENDA.getLabel())
                                && data != null && data.getDefaultType() != null) {
                            bundle.putString("DataType", data.getDefaultType());
                            bundle.putString("DataId", data.getId());
                            startActivityWithExtras(DetailEventAgendaActivity.class, bundle);
                        } else if (targets.getData().first().getType().equals(CollectionType.TESTCARS.getLabel())
                                && data != null && data.getRelationships() != null && data.getRelationships().getCars() != null && data.getRelationships().getCars().getLinks() != null
                                && data.getRelationships().getCars().getLinks().getRelated() != null) {
                            // Test cars and test drives pass the related link of their cars or
                            // routes relation rather than an id.
                            bundle.putString("DataUrl", data.getRelationships().getCars().getLinks().getRelated());
                            startActivityWithExtras(DetailEventTestCarsActivity.class, bundle);
                        } else if (targets.getData().first().getType().equals(CollectionType.TESTDRIVES.getLabel())
                                && data != null && data.getRelationships() != null && data.getRelationships().getRoutes() != null && data.getRelationships().getRoutes().getLinks() != null
                                && data.getRelationships().getRoutes().getLinks().getRelated() != null) {
                            bundle.putString("DataUrl", data.getRelationships().getRoutes().getLinks().getRelated());
                            startActivityWithExtras(DetailEventTestRoutesActivity.class, bundle);
                        } else if (targets.getData().first().getType().equals(CollectionType.EXTERNALFEEDS.getLabel())
                                && data != null && data.getAttributes() != null && data.getAttributes().getUrl() != null) {
                            bundle.putString("DataUrl", data.getAttributes().getUrl());
                            // External feeds of type "livestream" open the livestream screen with
                            // the event id; every other feed type opens the press-material screen.
                            if (data.getAttributes().getFeedType().equalsIgnoreCase("livestream")) {
                                bundle.putString("EventId", eventId);
                                startActivityWithExtras(DetailEventLivestreamActivity.class, bundle);
                            } else {
                                startActivityWithExtras(DetailEventPressMaterialActivity.class, bundle);
                            }
                        }
                    }
                } else if (item.getDefaultType().equalsIgnoreCase("event-registrations")) {
                    Bundle b = new Bundle();
                    b.putString("argUrl", ApiConfig.getInstance().getEventWeb() + "event-registration/" + item.getId());
                    startActivityWithExtras(WebViewActivity.class, b);
                }
            }
        });

        // The TOC is fetched only when the event was found; otherwise the adapter stays without
        // rows.
        if (event != null) {
            loadToc();
        }
        // Replaces the fixed-size setting from bindViews before the adapter is attached.
        pagesList.setHasFixedSize(false);
        pagesList.setAdapter(agendaAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the menu of getMenuView() instead of the menu passed in.
        getMenuInflater().inflate(R.menu.profile_menu_images, getMenuView().getMenu());
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission is checked again instead of reading grantResults; the dialog opens only
        // when location is granted.
        if (requestCode == 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                showLocationDialog();
            }
        }
    }
}
