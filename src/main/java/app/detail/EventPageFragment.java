/*
 * Shows an event page as a list of content blocks looked up in Realm by the ids in its arguments.
 * It keeps the hosting DetailEventPageActivity's navigation button in step with scrolling: Done
 * when the last block is fully visible, Next otherwise. Each id resolves to the last stored
 * "content-blocks" match, and unknown ids are skipped.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.activities.DetailEventPageActivity;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.mbusa.memedia.android.R;

import agenda.EventPageAdapter;

import app.database.RealmProvider;
import app.dialer.ScrollTracker;
import app.network.model.Resource;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public final class EventPageFragment extends Fragment {

    public EventPageFragment() {
    }

    /**
     * Null until onCreateView finds "page_id"; updatePageNavigation needs it and pageLayoutManager
     * to be set.
     */
    private List<Resource> pageItems;
    private LinearLayoutManager pageLayoutManager;

    /**
     * Updates the navigation whenever a fully visible position exists, so scrolling to the last
     * block offers Done.
     */
    private void checkPageChanged() {
        if (pageLayoutManager.findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION) {
            updatePageNavigation();
        }
    }

    /**
     * The ids travel in the arguments as an ArrayList, which is what the Bundle stores for string
     * lists.
     */
    public static EventPageFragment newInstance(List<String> data) {
        EventPageFragment fragment = new EventPageFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("page_id", new ArrayList<String>(data));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callable by the host as well. Example: with 5 blocks and the last fully visible position at
     * 4, Done is shown; at 3, Next is shown. The host must be a DetailEventPageActivity, as the
     * cast requires.
     */
    public void updatePageNavigation() {
        if (getActivity() != null) {
            if (pageLayoutManager.findLastCompletelyVisibleItemPosition() == pageItems.size() - 1) {
                ((DetailEventPageActivity) getActivity()).showDoneButton();
            } else {
                ((DetailEventPageActivity) getActivity()).showNextButton();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_page, container, false);
        Bundle args = getArguments();
        // Without "page_id" no list is set up and pageLayoutManager stays null.
        if (args != null && args.containsKey("page_id")) {
            pageItems = new ArrayList<>();
            ArrayList<String> pageIds = args.getStringArrayList("page_id");
            if (pageIds != null) {
                for (String id : pageIds) {
                    RealmResults<Resource> result = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", id)
                            .equalTo("type", "content-blocks").findAll();
                    if (result != null && result.size() > 0) {
                        // When several blocks share the id, the last result is used.
                        Resource resource = result.last();
                        pageItems.add(resource);
                    }
                }
            }
            RecyclerView pageRecycler = rootView.findViewById(R.id.page_list);
            pageLayoutManager = new LinearLayoutManager(getContext());
            pageRecycler.setLayoutManager(pageLayoutManager);
            pageRecycler.setHasFixedSize(true);
            RecyclerView.Adapter adapter = new EventPageAdapter(getContext(), pageItems);
            pageRecycler.setAdapter(adapter);
            LoadingAnimationUtils.runFadeInLayoutAnimation(pageRecycler);
            // The navigation is checked on every scroll step and every state change; only state
            // changes are also passed to ScrollTracker.
            pageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    checkPageChanged();
                    ScrollTracker.onScrollStateChanged(recyclerView, newState);
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    checkPageChanged();
                }
            });

        }
        return rootView;
    }
}
