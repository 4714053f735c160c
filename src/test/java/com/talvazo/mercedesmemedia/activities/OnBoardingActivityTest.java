/*
 * Robolectric tests that walk the five-page onboarding pager. open() clears the SundownCache
 * singleton's notice through reflection, so each test loads the notice again. click() acts on the
 * page that is shown, answerDialog answers the latest AlertDialog, and assertFinishedIntoMain
 * checks the hand-over to MainActivity and the OnBoardingShown flag. The tests cover skipping
 * every consent, granting them with the opt-in id the server returns, declining a dialog,
 * returning from the login web view, and the local shutdown text when the server is stopped.
 */
package com.talvazo.mercedesmemedia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mbusa.memedia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.SundownCache;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    /**
     * Gives each test its own server, whose store and stop() the tests use.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The application context passed to every Preferences read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** As in a new process: the sundown notice is not yet cached. */
    private static OnBoardingActivity open() throws ReflectiveOperationException {
        // The private field "sundown" is set to null on the singleton. A renamed field makes
        // getDeclaredField throw, which is why open() declares ReflectiveOperationException.
        java.lang.reflect.Field cached = SundownCache.class.getDeclaredField("sundown");
        cached.setAccessible(true);
        cached.set(SundownCache.getInstance(), null);
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    private static int currentPage(OnBoardingActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.on_boarding_pager)).getCurrentItem();
    }

    /** Clicks a view of the page that shows (the pages share their view ids). */
    private static void click(OnBoardingActivity activity, int viewId) {
        ViewPager pager = activity.findViewById(R.id.on_boarding_pager);
        // instantiateItem asks the adapter for the fragment at the current position.
        // activity.findViewById could match a view on a neighbouring page the pager keeps alive,
        // since the pages share ids.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(viewId).performClick();
        // Idling runs the work the click posted, such as the page change, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownText(OnBoardingActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the dialog's answer triggers, such as storing the preference and moving the
        // pager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFinishedIntoMain(OnBoardingActivity activity) {
        // Finishing comes after the hand-over, so the test waits for it before reading the started
        // intent.
        StandIn.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash reads the flag through the same store and key
        assertTrue(Preferences.getBoolean(context, "OnBoardingShown", false));
    }

    @Test
    public void notNowWalksTheFivePagesIntoMainWithoutConsents() throws Exception {
        OnBoardingActivity activity = open();
        // The first page's title is the fetched notice. Waiting for it shows the notice has
        // loaded, and the flag must still be unset at this point.
        StandIn.await(() -> shownText(activity, R.id.tv_title).equals("A new press app is coming"));
        assertFalse(Preferences.getBoolean(context, "OnBoardingShown", false));

        // Page order: next moves 0 to 1, continue moves 1 to 2, not now moves 2 to 3 and 3 to 4,
        // and the disable button on page 4 finishes.
        click(activity, R.id.button_next);
        assertEquals(1, currentPage(activity));
        click(activity, R.id.tv_continue);
        assertEquals(2, currentPage(activity));
        click(activity, R.id.button_not_now);
        assertEquals(3, currentPage(activity));
        click(activity, R.id.button_not_now);
        assertEquals(4, currentPage(activity));
        click(activity, R.id.button_disable_google_marketing_products);

        assertFinishedIntoMain(activity);
        // Skipping leaves these keys absent, not stored as false.
        assertFalse(Preferences.isPreferenceSet("prefSettingsNotifications", context));
        assertFalse(Preferences.isPreferenceSet("prefSettingsLocation", context));
        assertEquals("", Preferences.getOptInId(context));
    }

    @Test
    public void yesStoresBothConsentsAndTheOptInIdTheServerGave() throws Exception {
        // The session token lets the opt-in request be made for an account.
        Preferences.setSessionToken(context, "stand-in-session-jane");
        OnBoardingActivity activity = open();
        // goToPage jumps straight to the notifications page and skips the pages before it.
        activity.goToPage(2);

        // button_enable_tracking is the yes button on each consent page. Yes opens a dialog, and
        // only its positive answer stores the preference and moves on.
        click(activity, R.id.button_enable_tracking);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, currentPage(activity));
        assertTrue(Preferences.getBoolean(context, "prefSettingsNotifications", false));

        click(activity, R.id.button_enable_tracking);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, currentPage(activity));
        assertTrue(Preferences.getBoolean(context, "prefSettingsLocation", false));

        click(activity, R.id.button_enable_google_marketing_products);
        assertFinishedIntoMain(activity);
        // the id the stand-in made for this account's opt-in
        assertTrue(standIn.server.store().ids("gmc-opt-ins").contains(Preferences.getOptInId(context)));
    }

    @Test
    public void decliningAConsentDialogStaysOnItsPageWithThePreferenceUnset() throws Exception {
        OnBoardingActivity activity = open();
        // Page 3 asks for location.
        activity.goToPage(3);

        click(activity, R.id.button_enable_tracking);
        // The negative answer must store nothing and leave the pager on the same page.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(3, currentPage(activity));
        assertFalse(Preferences.isPreferenceSet("prefSettingsLocation", context));
    }

    @Test
    public void backFromLoginOrRegisterContinuesWithTheNotificationsPage() throws Exception {
        OnBoardingActivity activity = open();
        // Page 1 offers login or register.
        activity.goToPage(1);

        // On page 1 this button starts a WebViewActivity for a result, with argUrl ending in
        // login-user.
        click(activity, R.id.button_enable_tracking);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBundleExtra("bundle_extra").getString("argUrl").endsWith("login-user"));
        // Even a canceled result moves onboarding on to page 2.
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, currentPage(activity));
    }

    @Test
    public void withTheStandInStoppedTheLocalShutdownTextShows() throws Exception {
        // Stopping the server before open() makes the notice request fail, so the screen falls
        // back to its local shutdown strings.
        standIn.server.stop();
        OnBoardingActivity activity = open();

        View openInBrowser = activity.findViewById(R.id.tv_open_in_browser);
        // the link is bound once the notice, here the local one, is in place
        StandIn.await(openInBrowser::hasOnClickListeners);
        assertEquals(context.getString(R.string.killswitch_title), shownText(activity, R.id.tv_title));
        assertEquals(context.getString(R.string.killswitch_open_in_browser), shownText(activity, R.id.tv_open_in_browser));

        // The link opens the URL from the local string resource in a browser through a view
        // intent.
        openInBrowser.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(context.getString(R.string.killswitch_open_in_browser_url), browser.getDataString());
    }
}
