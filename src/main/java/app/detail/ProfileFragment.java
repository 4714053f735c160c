/*
 * Drives the profile tab, which switches between a logged-out layout and a logged-in layout. Each
 * onResume fetches user info through UserService. A success with a profile stored in
 * MeMediaApplication shows the logged-in layout, fills the name, email and counters, and registers
 * email and name groups when the chosen email differs from the static registeredEmail. Register,
 * login and logout open web pages in WebViewActivity. Logout is started for a result, and
 * onActivityResult then wipes preferences, the presenter, notifications and stored Resource
 * records before showing the logged-out layout.
 */
package app.detail;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.EditProfileActivity;
import com.talvazo.mercedesmemedia.activities.MainActivity;
import com.talvazo.mercedesmemedia.activities.SettingsActivity;
import com.talvazo.mercedesmemedia.activities.WebViewActivity;
import com.talvazo.mercedesmemedia.base.BaseInitializer;
import com.talvazo.mercedesmemedia.base.BaseRegistrationManager;
import com.talvazo.mercedesmemedia.dao.model.PreMediaCount;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import app.api.ApiConfig;
import app.database.RealmProvider;
import app.database.UserService;
import info.AppInfo;
import app.network.model.Notification;
import app.network.model.Resource;
import preferences.Preferences;
import app.presenter.PreMediaPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import timber.log.Timber;

public class ProfileFragment extends BaseEventsFragment {

    /**
     * Marks the logout page launch so that onActivityResult can recognise its result. It is the
     * only request code this fragment starts an activity with.
     */
    private static final int LOGOUT_REQUEST_CODE = 222;

    /**
     * Koin resolves the presenter on the first getValue() call, so it is only created when a count
     * is read or cleared.
     */
    private final Lazy<PreMediaPresenter> preMediaPresenter = KoinJavaComponent.inject(PreMediaPresenter.class);

    private MeTextView preMediaCountText;
    private MeTextView myContentCountText;
    private MeTextView notificationsCountText;
    private FrameLayout preMediaLayout;
    private MeTextView nameText;
    private MeTextView emailText;
    private Resource userProfile;
    private RelativeLayout noLoginLayout;
    private ScrollView loginLayout;
    /**
     * Set by onLoginClick. The next successful fetch that registers a new email resets the tabs
     * instead of refreshing notifications, and then clears this flag.
     */
    private boolean pendingLoginRedirect = false;
    /** The email whose groups were registered last in this process. */
    private static String registeredEmail = "";

    @Override
    public View onCreateView(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, Bundle pBundle) {
        // Get main view
        View mainView = pLayoutInflater.inflate(R.layout.fragment_profile, pViewGroup, false);

        // Get view elements
        MeTextView changeDataText = mainView.findViewById(R.id.tv_profile_change_data);
        RelativeLayout loginButton = mainView.findViewById(R.id.button_login);
        RelativeLayout logoutButton = mainView.findViewById(R.id.button_log_out);
        RelativeLayout registerButton = mainView.findViewById(R.id.button_register);
        loginLayout = mainView.findViewById(R.id.layout_login);
        noLoginLayout = mainView.findViewById(R.id.layout_no_login);
        nameText = mainView.findViewById(R.id.tv_profile_name);
        emailText = mainView.findViewById(R.id.tv_profile_email);
        FrameLayout myContentLayout = mainView.findViewById(R.id.layout_profile_my_content);
        FrameLayout settingsLoggedOutLayout = mainView.findViewById(R.id.layout_settings_logged_out);
        FrameLayout settingsLoggedInLayout = mainView.findViewById(R.id.layout_settings_logged_in);
        FrameLayout notificationsLoggedInLayout = mainView.findViewById(R.id.layout_notifications_logged_in);
        // The three counters share one view id, so each is looked up inside its own container. A
        // lookup on mainView would only return the first match.
        myContentCountText = myContentLayout.findViewById(R.id.tv_profile_my_content_number);
        notificationsCountText = notificationsLoggedInLayout.findViewById(R.id.tv_profile_my_content_number);
        preMediaLayout = mainView.findViewById(R.id.layout_pre_media_logged_in);
        preMediaCountText = preMediaLayout.findViewById(R.id.tv_profile_my_content_number);

        // Configure view elements
        showLoggedOutLayout();

        // Set view elements actions
        registerButton.setOnClickListener(this::onRegisterClick);
        loginButton.setOnClickListener(this::onLoginClick);
        logoutButton.setOnClickListener(this::onLogoutClick);
        changeDataText.setOnClickListener(this::onEditProfileClick);
        myContentLayout.setOnClickListener(this::onMyContentClick);

        // Set settings button when logged out
        settingsLoggedOutLayout.findViewById(R.id.tv_profile_my_content_number).setVisibility(View.GONE);
        settingsLoggedOutLayout.findViewById(R.id.iv_profile_item_settings).setVisibility(View.VISIBLE);
        TextView myContentLoggedOutTitle = settingsLoggedOutLayout.findViewById(R.id.tv_profile_item_title);

        // Set settings button when logged in
        settingsLoggedInLayout.findViewById(R.id.tv_profile_my_content_number).setVisibility(View.GONE);
        settingsLoggedInLayout.findViewById(R.id.iv_profile_item_settings).setVisibility(View.VISIBLE);
        TextView myContentLoggedInTitle = settingsLoggedInLayout.findViewById(R.id.tv_profile_item_title);
        TextView notificationsLoggedInTitle = notificationsLoggedInLayout.findViewById(R.id.tv_profile_item_title);
        TextView preMediaTitle = preMediaLayout.findViewById(R.id.tv_profile_item_title);

        myContentLoggedOutTitle.setText(getString(R.string.settings_title));
        myContentLoggedInTitle.setText(getString(R.string.settings_title));
        notificationsLoggedInTitle.setText(getString(R.string.notifications_profile_title));
        preMediaTitle.setText(getString(R.string.profile_pre_media_section));
        settingsLoggedOutLayout.setOnClickListener(this::onSettingsLoggedOutClick);
        settingsLoggedInLayout.setOnClickListener(this::onSettingsLoggedInClick);
        notificationsLoggedInLayout.setOnClickListener(this::onNotificationsClick);
        preMediaLayout.setOnClickListener(this::onPreMediaClick);

        return mainView;
    }

    /**
     * The callback argument is ignored: the profile is read from MeMediaApplication. The
     * logged-out layout is shown when the activity, its context or that profile is missing, and on
     * any Volley error.
     */
    private void fetchUserProfile() {
        MainActivity mainActivity = (MainActivity) getActivity();
        UserService.getInstance().fetchUserInfo(mainActivity, new UserService.UserListener() {
            @Override
            public void onSuccess(Resource pUserResource) {
                if (mainActivity != null && mainActivity.getApplicationContext() != null && ((MeMediaApplication) mainActivity.getApplicationContext()).getUserProfile() != null) {
                    userProfile = ((MeMediaApplication) mainActivity.getApplicationContext()).getUserProfile();
                    showLoggedInLayout();
                    showUserDetails(userProfile);

                    // Org groups
                    if (userProfile.getAttributes() != null) {
                        // ERM users get their ERM email. Other users get the CIAM email, or the
                        // plain email only when the CIAM one is null. For example, a non-ERM user
                        // with a null CIAM email and email e is registered with e under the group
                        // Users (CIAM).
                        String email = userProfile.getAttributes().isErmUser() ? userProfile.getAttributes().getErmEmail() : (userProfile.getAttributes().getCiamEmail() != null ? userProfile.getAttributes().getCiamEmail() : userProfile.getAttributes().getEmail());
                        String emailGroup = userProfile.getAttributes().isErmUser() ? "Users (ERM)" : "Users (CIAM)";

                        // The last registered email is kept, so group registration and the tab
                        // reset or notification refresh run only when the email changes.
                        if (!registeredEmail.equals(email)) {
                            registeredEmail = email == null ? "" : email;

                            // Register the user's e-mail and name groups
                            ArrayList<AppInfo> registerArguments = new ArrayList<>();

                            ArrayList<String> emailList = new ArrayList<>();
                            emailList.add(email);
                            registerArguments.add(new AppInfo(emailGroup, emailList));

                            // The name group is added only when both names are non-empty. Its
                            // value is the last name, a comma and a space, then the first name, so
                            // first name A and last name B give "B, A".
                            if (userProfile.getAttributes() != null && userProfile.getAttributes().getFirstname() != null && !userProfile.getAttributes().getFirstname().isEmpty() && userProfile.getAttributes().getLastname() != null && !userProfile.getAttributes().getLastname().isEmpty()) {
                                String completeName = userProfile.getAttributes().getLastname() + ", " + userProfile.getAttributes().getFirstname();
                                ArrayList<String> nameList = new ArrayList<>();
                                nameList.add(completeName);
                                registerArguments.add(new AppInfo("Usernames (ERM)", nameList));
                            }
                            // The logged-in flag is written from the completion callback, not at
                            // this point.
                            BaseRegistrationManager.getInstance().register(registerArguments, getContext(), () -> onRegistrationComplete());

                            // mainActivity is known to be non-null here because of the check
                            // above. After a login started from this screen the tabs are reset;
                            // otherwise only the notifications are refreshed.
                            if (pendingLoginRedirect) {
                                mainActivity.resetTabs();
                                pendingLoginRedirect = false;
                            } else {
                                mainActivity.refreshNotifications();
                            }
                        }
                    }

                } else {
                    showLoggedOutLayout();
                }
            }

            // getActivity() is read again when registration completes, and the flag is skipped if
            // the fragment is no longer attached by then.
            private void onRegistrationComplete() {
                androidx.fragment.app.FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    Preferences.setLoggedIn(fragmentActivity, "true");
                }
            }

            @Override
            public void onError(VolleyError pVolleyError) {
                showLoggedOutLayout();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets the screen pick up changes made while another activity was
        // in front, such as the login web page.
        fetchUserProfile();
    }

    private void clearLocalMedia() {
        // Deletes every stored Notification in a single transaction on RealmProvider's instance,
        // because Realm only allows writes inside a transaction.
        final Realm realm = RealmProvider.getRealmInstance();
        realm.beginTransaction();
        realm.delete(Notification.class);
        realm.commitTransaction();
    }

    private void loadPreMediaCount() {
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the text view may be updated. The subscription is handed to addDisposable from the base
        // class.
        addDisposable(preMediaPresenter.getValue().fetchPreMediaCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showPreMediaCount, this::showPreMediaError));
    }

    private void showPreMediaCount(PreMediaCount pPreMediaCount) {
        // Only the unconfirmed count is shown.
        preMediaCountText.setText(Integer.toString(pPreMediaCount.getUnconfirmed()));
    }

    private void showPreMediaError(Throwable pThrowable) {
        // On failure the counter shows 0 and the error is logged, rather than keeping an earlier
        // number.
        preMediaCountText.setText("0");
        Timber.e(pThrowable);
    }

    public void setNotificationsCount(int pCount) {
        // The field is null until onCreateView runs, so calls that arrive earlier are ignored.
        if (notificationsCountText != null) {
            notificationsCountText.setText(String.valueOf(pCount));
        }
    }

    // Actions

    private void onRegisterClick(View pV) {
        Bundle wvBundle = new Bundle();
        // The register, login and logout pages are each the user API host plus a fixed path,
        // passed to WebViewActivity as argUrl.
        wvBundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "register-user");
        ((BaseActivity) getActivity()).startActivityWithExtras(WebViewActivity.class, wvBundle);
    }

    private void onLoginClick(View pV) {
        // Set before leaving so that the fetch on return can tell a login was started from here.
        pendingLoginRedirect = true;
        Bundle wvBundle = new Bundle();
        wvBundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "login-user");
        ((BaseActivity) getActivity()).startActivityWithExtras(WebViewActivity.class, wvBundle);
    }

    private void onLogoutClick(View pV) {
        Bundle wvBundle = new Bundle();
        wvBundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "logout-user");
        // Started for a result so onActivityResult can clear local data when the logout page closes.
        startActivityWithAnimation(WebViewActivity.class, LOGOUT_REQUEST_CODE, wvBundle);
    }

    private void onEditProfileClick(View pV) {
        ((BaseActivity) getActivity()).startActivityWithAnimation(EditProfileActivity.class);
    }

    private void onMyContentClick(View pV) {
        MainActivity activity = (MainActivity) getActivity();

        // Nothing happens when the fragment is detached; otherwise the main pager moves to index
        // 3.
        if (activity != null) {
            activity.getViewPager().setCurrentItem(3);
        }
    }

    private void onPreMediaClick(View pV) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showFirstTab();
        }
    }

    private void onSettingsLoggedOutClick(View pV) { openSettings(); }

    private void onSettingsLoggedInClick(View pV) {
        openSettings();
    }

    private void onNotificationsClick(View pV) {
        MainActivity activity = (MainActivity) getActivity();

        // Nothing happens when the fragment is detached; otherwise the main pager moves to index
        // 2.
        if (activity != null) {
            activity.getViewPager().setCurrentItem(2);
        }
    }

    /**
     * Must run inside a Realm write transaction, since it is called from executeTransaction. It
     * removes every stored Resource and then resets the tabs.
     */
    private static void clearUserData(MainActivity activity, Realm realm) {
        realm.delete(Resource.class);
        activity.resetTabs();
    }

    // Activity results

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
        // This branch runs for any result code from the logout page, so simply closing the page
        // also clears local state. Preferences are cleared first, then the presenter, then app
        // initialisation runs, then notifications are deleted, and only then does the UI switch to
        // logged out.
        if (pRequestCode == LOGOUT_REQUEST_CODE) {
            // Clear user data
            Preferences.clear();
            preMediaPresenter.getValue().clear();
            BaseInitializer.initialize(getActivity());
            clearLocalMedia();

            // Show logged out layout
            showLoggedOutLayout();
            MainActivity activity = (MainActivity) getActivity();

            if (activity != null) {
                ((MeMediaApplication) activity.getApplicationContext()).setUserProfile(null);

                // Clear realm data
                Realm.getDefaultInstance().executeTransaction(realm -> clearUserData(activity, realm));
            }
        }

        super.onActivityResult(pRequestCode, pResultCode, pIntent);
    }

    // View setup methods

    private void showUserDetails(Resource pUserDetails) {
        String name;
        String email;

        // Missing or empty first and last names become empty strings before they are formatted
        // with edit_profile_complete_name. Only the CIAM email is shown here, even for ERM users.
        if (pUserDetails.getAttributes().getFirstname() != null && !pUserDetails.getAttributes().getFirstname().isEmpty()) {
            name = pUserDetails.getAttributes().getFirstname();
        } else {
            name = "";
        }

        String lastName;

        if (pUserDetails.getAttributes().getLastname() != null && !pUserDetails.getAttributes().getLastname().isEmpty()) {
            lastName = pUserDetails.getAttributes().getLastname();
        } else {
            lastName = "";
        }
        if (pUserDetails.getAttributes().getCiamEmail() != null && !pUserDetails.getAttributes().getCiamEmail().isEmpty()) {
            email = pUserDetails.getAttributes().getCiamEmail();
        } else {
            email = "";
        }

        // Texts are only set while attached, because getString is called on the activity.
        if (getActivity() != null) {
            nameText.setText(getActivity().getString(R.string.edit_profile_complete_name, name, lastName));
            emailText.setText(email);
        }
    }

    private void showLoggedInLayout() {
        loginLayout.setVisibility(View.VISIBLE);
        noLoginLayout.setVisibility(View.GONE);

        // Set counters text
        if (userProfile != null) {
            // The my-content count is read synchronously from the presenter. The notifications
            // count is the number of stored Notification rows.
            myContentCountText.setText(String.valueOf(preMediaPresenter.getValue().getMyContentCount()));

            RealmResults<Notification> notifications = RealmProvider.getRealmInstance().where(Notification.class).findAll();
            setNotificationsCount(notifications.size());

            // The pre-media row, and its network count request, are only shown and made for users
            // with pre-media access.
            if (userProfile.getAttributes().hasPreMediaAccess()) {
                loadPreMediaCount();
                preMediaLayout.setVisibility(View.VISIBLE);
            } else {
                preMediaLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showLoggedOutLayout() {
        noLoginLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * The caller's extras are nested under bundle_extra, and the bottom slide animations are
     * passed as activity options. Calling the fragment's startActivityForResult sends the result
     * back to this fragment's onActivityResult.
     */
    private void startActivityWithAnimation(Class<?> pClass, int pRequestCode, Bundle pBundle) {
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.translate_in_bottom, R.anim.translate_out_bottom).toBundle();
        Intent intent = new Intent(getContext(), pClass);

        intent.putExtra("bundle_extra", pBundle);
        startActivityForResult(intent, pRequestCode, animationBundle);
    }

    private void openSettings() {
        // Does nothing when detached; otherwise settings opens with an empty bundle.
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity != null) {
            activity.startActivityWithExtras(SettingsActivity.class, new Bundle());
        }
    }
}
