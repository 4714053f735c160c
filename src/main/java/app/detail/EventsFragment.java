/*
 * Shows the signed-in account's events in a tabbed pager, with a loading animation while they load
 * and an error view when they cannot be shown. onCreateView wires the pager, tabs and error view,
 * and onViewCreated then calls loadEvents, so those fields exist before any data arrives.
 * loadEvents asks the attendance repository for data and passes the result to showEvents. On a
 * network error it falls back to the Realm copy stored under primKey "events". showEvents splits
 * the data into time sections with AgendaUtils.partitionByTime and gives them to the pager
 * adapter.
 */
package app.detail;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.util.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.mbusa.memedia.android.R;

import agenda.EventsPagerAdapter;

import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.network.model.MediaData;

import logging.Logger;

import java.util.ArrayList;

public class EventsFragment extends BaseEventsFragment {

    private RelativeLayout errorView;
    private NonSwipeableViewPager eventsPager;
    private LottieAnimationView loadingAnimation;

    private void setupErrorView(View view) {
        // The returned container is kept because showEvents only acts once errorView is set.
        errorView = showErrorLayout(view, R.string.events_error_title, 0);
        RelativeLayout retryButton = view.findViewById(R.id.button_error);
        // Retry runs the whole load again, including the loading animation.
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    private void setupPager(View view) {
        loadingAnimation = view.findViewById(R.id.animation_loading);
        eventsPager = view.findViewById(R.id.events_pager);
        TabLayout eventTabs = view.findViewById(R.id.event_tabs);

        eventTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (eventsPager != null) {
                    // The page only changes when the pager has at least as many child views as the
                    // tab index. For example, tab 2 with 2 children switches, but tab 3 with 2
                    // children does not.
                    if (eventsPager.getChildCount() >= tab.getPosition()) {
                        eventsPager.setCurrentItem(tab.getPosition());
                    }
                }
            }
        });
        // Together with the tab listener, this keeps the tabs and pages in step in both
        // directions: swiping the pager selects the matching tab.
        eventsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(eventTabs));
    }

    private void onRetryClicked(View view) {
        loadEvents();
    }

    private void showEvents(MediaData events) {
        // Before onCreateView has run, errorView is null and the data is dropped.
        if (errorView != null) {
            if (events != null
                    && events.getData() != null
                    && !events.getData().isEmpty()
                    && events.getIncluded() != null) {

                loadingAnimation.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                eventsPager.setVisibility(View.VISIBLE);
                // Every section from partitionByTime becomes one page, and the adapter also
                // receives the full data set.
                ArrayList eventSections = new ArrayList<>(AgendaUtils.partitionByTime(events));
                EventsPagerAdapter itemAdapter = new EventsPagerAdapter(getActivity(), eventSections, events);
                eventsPager.setAdapter(itemAdapter);
                // Every successful load opens on the page at index 1, not index 0.
                eventsPager.setCurrentItem(1);
            } else {
                // For null, empty or incomplete data only the error view is shown; the pager and
                // animation visibility are left as they are.
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadEvents();
    }

    public void loadEvents() {
        // The account comes from the application object, so without an attached activity nothing
        // is fetched and the error view is shown.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");

            AttendanceRepository repo = AttendanceRepository.getInstance();
            repo.fetchAttendances(((MeMediaApplication) getActivity().getApplicationContext()).getAccount(), new AttendanceRepository.AttendanceListener() {
                @Override
                public void onSuccess(MediaData mediaData) {
                    // While the animation plays, showEvents waits until the fade-out cancels it.
                    // The work happens in onAnimationCancel, not onAnimationEnd.
                    if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                        LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                showEvents(mediaData);
                                loadingAnimation.setVisibility(View.INVISIBLE);
                                // Removing the listener stops later cancels of the same view from
                                // showing this result again.
                                loadingAnimation.removeAnimatorListener(this);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }
                        });
                    } else {
                        // Show events immediately
                        showEvents(mediaData);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.error("onGetEventsError: %s", error.getLocalizedMessage());

                    // Get cached events:
                    MediaData cachedMediaData = RealmProvider.getRealmInstance().where(MediaData.class).equalTo("primKey", "events").findFirst();
                    if (cachedMediaData != null) {
                        // The pager is made visible first. showEvents can still show the error
                        // view if the cached copy is empty or incomplete.
                        eventsPager.setVisibility(View.VISIBLE);
                        showEvents(cachedMediaData);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    // The animation is faded out only if it is still playing.
                    LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.events_fragment, container, false);

        // Both helpers store the fields that loadEvents and showEvents use, so they must run
        // before onViewCreated.
        setupPager(view);
        setupErrorView(view);
        return view;
    }
}
