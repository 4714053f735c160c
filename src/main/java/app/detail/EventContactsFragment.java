/*
 * Lists the people of an event tab from one mixed list of resources held statically. People, their
 * availabilities and their pictures are split by type and joined by relationship ids into role and
 * picture maps keyed by person id. Section 0 shows only the people available on the date in the
 * static tab parameters at this tab's order, with an empty text when there are none; section 1
 * shows everyone. newInstance sets the static lists, so the data from its last call feeds every
 * instance. onCreateView reads the section and order and runs loadContacts only when contacts
 * exist.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import agenda.ContactsAdapter;
import agenda.ExpertAdapter;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.model.RelationshipData;
import app.network.model.Resource;

public final class EventContactsFragment extends Fragment {

    private LottieAnimationView loadingAnimation;
    /**
     * Static and set by newInstance; it mixes "people", "person-availabilities" and "erm-media"
     * resources.
     */
    private static RealmList<Resource> contactItems;
    private RecyclerView contactsRecycler;
    private MeTextView emptyContactsText;
    private int sectionType;
    private int tabOrder;
    /**
     * Indexed by tabOrder; in section 0 the entry must be a Date.
     */
    private static List<Object> tabParams;

    public EventContactsFragment() {
    }

    private void startLoadingAnimation() {
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
    }

    public static EventContactsFragment newInstance(RealmList<Resource> contacts, int position, List<Object> tabParamList, int order) {
        EventContactsFragment fragment = new EventContactsFragment();
        Bundle args = new Bundle();
        args.putInt("sectionArg", position);
        args.putInt("tabOrderArg", order);
        contactItems = contacts;
        tabParams = tabParamList;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps contacts in their input order, each at most once. A contact is kept when any of its
     * availability ids matches an availability whose availability attribute covers displayDate
     * according to DateUtils.isAvailableOn. Example: a person linked to a1 and a2, where only a2
     * covers the date, is kept once.
     */
    private List<Resource> filterContactsByAvailability(List<Resource> contacts, List<Resource> availabilities, Date displayDate) {
        List<Resource> copy = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            // A person without availabilities is never available, as loadContacts allows for.
            if (contacts.get(i).getRelationships() == null || contacts.get(i).getRelationships().getPersonAvailabilities() == null
                    || contacts.get(i).getRelationships().getPersonAvailabilities().getData() == null) {
                continue;
            }
            RealmList<RelationshipData> relations = contacts.get(i).getRelationships().getPersonAvailabilities().getData();
            for (int j = 0; j < relations.size(); j++) {
                for (int k = 0; k < availabilities.size(); k++) {
                    if (relations.get(j) != null && relations.get(j).getId().equals(availabilities.get(k).getId())
                            && availabilities.get(k) != null && availabilities.get(k).getAttributes() != null
                            && availabilities.get(k).getAttributes().getAvailability() != null &&
                            DateUtils.isAvailableOn(displayDate, availabilities.get(k).getAttributes().getAvailability())
                            && !copy.contains(contacts.get(i))) {
                        copy.add(contacts.get(i));
                    }
                }
            }
        }
        return copy;
    }

    /**
     * Roles come from the function of the availability that matches a person's first availability
     * relation. Pictures come from the URL of the media that matches the person's first main-image
     * relation. Example: person p1 whose first availability is a7 with function "Speaker" gives
     * roles {p1: Speaker}. A later match for the same person overwrites an earlier one.
     */
    private void loadContacts() {
        Map<String, String> roles = new HashMap<>();
        Map<String, String> pictures = new HashMap<>();
        List<Resource> contactList = new ArrayList<>(AgendaUtils.filterByType(contactItems, "people"));
        List<Resource> availabilityList = new ArrayList<>(AgendaUtils.filterByType(contactItems, "person-availabilities"));
        List<Resource> pictureList = new ArrayList<>(AgendaUtils.filterByType(contactItems, "erm-media"));
        for (int i = 0; i < availabilityList.size(); i++) {
            for (int j = 0; j < contactList.size(); j++) {
                if (contactList.get(j).getRelationships() != null && contactList.get(j).getRelationships().getPersonAvailabilities() != null
                        && contactList.get(j).getRelationships().getPersonAvailabilities().getData() != null
                        && contactList.get(j).getRelationships().getPersonAvailabilities().getData().size() > 0
                        && contactList.get(j).getRelationships().getPersonAvailabilities().getData().first() != null
                        && availabilityList.get(i).getId().equals(contactList.get(j).getRelationships().getPersonAvailabilities().getData().first().getId())) {
                    roles.put(contactList.get(j).getId(), availabilityList.get(i).getAttributes().getFunction());
                }
            }
        }
        for (int i = 0; i < pictureList.size(); i++) {
            for (int j = 0; j < contactList.size(); j++) {
                if (contactList.get(j).getRelationships() != null && contactList.get(j).getRelationships().getMainImage() != null
                        && contactList.get(j).getRelationships().getMainImage().getData() != null
                        && contactList.get(j).getRelationships().getMainImage().getData().size() > 0
                        && contactList.get(j).getRelationships().getMainImage().getData().first() != null
                        && pictureList.get(i).getId().equals(contactList.get(j).getRelationships().getMainImage().getData().first().getId())) {
                    pictures.put(contactList.get(j).getId(), pictureList.get(i).getAttributes().getUrl());
                }
            }
        }
        // Any section value other than 0 or 1 leaves the recycler without an adapter, though the
        // animations below still run.
        if (sectionType == 0) {
            List<Resource> filteredContacts = filterContactsByAvailability(contactList, availabilityList, (Date) tabParams.get(tabOrder));
            ExpertAdapter adapter = new ExpertAdapter(filteredContacts, roles, pictures);
            contactsRecycler.setAdapter(adapter);
            if (filteredContacts.isEmpty()) {
                contactsRecycler.setVisibility(View.GONE);
                emptyContactsText.setVisibility(View.VISIBLE);
            } else {
                contactsRecycler.setVisibility(View.VISIBLE);
                emptyContactsText.setVisibility(View.GONE);
            }
        } else if (sectionType == 1) {
            // The callback lets the adapter restart this fragment's loading animation.
            ContactsAdapter adapter = new ContactsAdapter(getActivity(), contactList, roles, () -> EventContactsFragment.this.startLoadingAnimation());
            contactsRecycler.setAdapter(adapter);
        }
        // The loading animation fades out only if it is playing, and the list then fades in.
        LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
        LoadingAnimationUtils.runFadeInLayoutAnimation(contactsRecycler);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingAnimationUtils.fadeOutView(loadingAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_contacts, container, false);
        loadingAnimation = rootView.findViewById(R.id.animation_loading);
        emptyContactsText = rootView.findViewById(R.id.tv_empty_experts_day);
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
        Bundle args = getArguments();
        if (args != null) {
            sectionType = args.getInt("sectionArg");
            tabOrder = args.getInt("tabOrderArg");
            // When the contact list is empty, or unset in a process that restores the fragment,
            // the recycler is never set up and loadContacts never runs.
            if (contactItems != null && !contactItems.isEmpty()) {
                contactsRecycler = rootView.findViewById(R.id.rv_contacts);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                contactsRecycler.setLayoutManager(layoutManager);
                contactsRecycler.setHasFixedSize(true);
                loadContacts();
            }
        }
        return rootView;
    }
}
