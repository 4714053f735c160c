/*
 * Tests the profile tab in a full MainActivity. startProfile moves the pager to page 4 and finds
 * the ProfileFragment among the fragments the support FragmentManager holds. Whether a session
 * token is set in Preferences before the activity starts decides whether layout_login or
 * layout_no_login shows. The logout test captures the intent started for a result and feeds back
 * result code 222. It then checks that the token, the application's profile and stored Realm rows
 * are cleared.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.activities.MainActivity;
import com.talvazo.mercedesmemedia.activities.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.database.RealmProvider;
import app.network.model.Resource;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Profile tab as MainActivity's last page: the stand-in's user with counts, and the logout cleanup. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity activity;

    /**
     * Looks the fragment up by type after the page switch, and fails if the pager has not created
     * it.
     */
    private ProfileFragment startProfile() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getViewPager().setCurrentItem(4);
        StandIn.await(() -> true);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                return (ProfileFragment) f;
            }
        }
        throw new AssertionError("no profile tab");
    }

    /**
     * Each count row holds the same number view, so the number is found inside the row given by
     * rowId.
     */
    private static String text(View root, int rowId) {
        return ((TextView) root.findViewById(rowId).findViewById(R.id.tv_profile_my_content_number)).getText().toString();
    }

    @Test
    public void janesProfileShowsNameEmailAndThePreMediaCount() {
        // Set before startProfile so that the tab sees a session when it loads.
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        ProfileFragment profile = startProfile();
        View root = profile.getView();
        // Polls until the logged-in layout shows and the pre-media row reads 2, before the name
        // and email are read.
        StandIn.await(() -> root.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE
            && "2".equals(text(root, R.id.layout_pre_media_logged_in)));
        assertEquals("Jane Doe", ((TextView) root.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals("jane.doe@example.com", ((TextView) root.findViewById(R.id.tv_profile_email)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_pre_media_logged_in).getVisibility());
    }

    @Test
    public void withoutASessionTheLoginButtonOpensTheLoginPage() {
        View root = startProfile().getView();
        StandIn.await(() -> root.findViewById(R.id.layout_no_login).getVisibility() == View.VISIBLE);
        // Without a session, the login button opens WebViewActivity on the server's login-user
        // page, passed as argUrl in bundle_extra.
        root.findViewById(R.id.button_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/user/login-user", login.getBundleExtra("bundle_extra").getString("argUrl"));
    }

    @Test
    public void theLogoutResultClearsSessionProfileAndStoredResources() {
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        ProfileFragment profile = startProfile();
        View root = profile.getView();
        StandIn.await(() -> root.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        // Puts a Resource into Realm after the tab has loaded, so the later check shows that
        // logout deletes rows stored earlier.
        RealmProvider.getRealmInstance().executeTransaction(realm -> {
            Resource stored = new Resource();
            stored.setId("stored-before-logout");
            realm.copyToRealmOrUpdate(stored);
        });

        root.findViewById(R.id.button_log_out).performClick();
        // Logout is started for a result; the test reads that intent instead of loading the web
        // page.
        ShadowActivity.IntentForResult logout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("http://127.0.0.1:8765/user/logout-user", logout.intent.getBundleExtra("bundle_extra").getString("argUrl"));
        // Returns result code 222 to the activity, the code this test expects to trigger the
        // cleanup checked below.
        shadowOf(activity).receiveResult(logout.intent, 222, null);
        StandIn.await(() -> true);

        assertEquals("", Preferences.getSessionToken(RuntimeEnvironment.getApplication(), ""));
        assertEquals(null, ((MeMediaApplication) activity.getApplication()).getUserProfile());
        // The rebuilt tabs store what they load again; what was stored before is gone.
        assertEquals(null, RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", "stored-before-logout").findFirst());
        // The same root view now shows layout_no_login, so the tab switched in place.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_login).getVisibility());
    }
}
