/*
 * Exercises the legal-documents flow under Robolectric. A splash start makes the app start
 * LDSSOService, and the test then checks the stored package list and the completion broadcasts.
 * After that it drives the overview, single-document, share and terms-of-use screens by hand. The
 * @Before method registers local receivers that append each update-completed and terms-accepted
 * intent to two lists, which tests count and clear. Service runs go through runStartedService,
 * which notes the completion count and waits for a newer broadcast, so storage is read only after
 * the check ends. Server behaviour is changed through the StandIn rule before the captured service
 * intent is run again.
 */
package com.ixtatia.ldsso;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtatia.ldsso.gui.BottomEventScrollView;
import com.ixtatia.ldsso.gui.InformationAboutActivity;
import com.ixtatia.ldsso.gui.LegalInfoActivity;
import com.ixtatia.ldsso.gui.TermsOfUseActivity;
import com.ixtatia.ldsso.service.BroadcastAction;
import com.ixtatia.ldsso.service.LDSSOService;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.legal.model.LegalInfoPackageList;
import app.legal.model.LegalInfoType;
import legal.LegalNavigator;
import legalinfo.LegalInfoStorage;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legal documents: update service, overview, one document, share and terms-of-use consent. */
@RunWith(RobolectricTestRunner.class)
public class LegalDocumentsTest {
    // The test locale is en-US: the app asks for the "us" app identifier in English.
    private static final String APP_ID = "memedia-us";

    /**
     * The rule's server answers the requests made in these tests; tests put records in its store,
     * stop it, or make it answer with an error status.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * One Application is used for storage, the broadcast manager and the files dir, so the test
     * reads what the service and activities wrote through the same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the receivers registered in listen(). Tests that run the service again clear
     * them first, so their counts cover only the latest run.
     */
    private final List<Intent> completions = new ArrayList<>();
    private final List<Intent> touAccepted = new ArrayList<>();

    /**
     * Runs before each test, so the broadcasts of the first service run are already caught. Each
     * receiver's filter matches only its own action key.
     */
    @Before
    public void listen() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(collect(completions), new IntentFilter(BroadcastAction.NOTIFICATION_UPDATE_CHECK_COMPLETED.getKey()));
        manager.registerReceiver(collect(touAccepted), new IntentFilter(BroadcastAction.NOTIFICATION_TOU_ACCEPTED.getKey()));
    }

    /**
     * Returns a receiver that appends every intent it gets to the given list.
     * LocalBroadcastManager delivers through the main looper, so a list may only grow once that
     * looper has run, which is why tests idle it before counting.
     */
    private static BroadcastReceiver collect(List<Intent> into) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                into.add(intent);
            }
        };
    }

    /** Runs the service the app asked for, as the system would, until its check is completed. */
    private Intent runStartedService(Intent service) {
        // Taking the count first makes the wait below end only on a broadcast from this run. For
        // example, if the splash run already left one intent, the test waits for a second.
        int before = completions.size();
        // Robolectric does not run started services by itself, so the test builds the service with
        // the app's own intent and calls onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(LDSSOService.class, service).create().startCommand(0, 1);
        // The completion can arrive after startCommand returns, so the test waits for it instead
        // of asserting at once.
        StandIn.await(() -> completions.size() > before);
        return service;
    }

    private LegalInfoPackageList stored() throws Exception {
        // A fresh LegalInfoStorage on the app context reads the list the service persisted under
        // APP_ID.
        return new LegalInfoStorage(app).readPackageList(APP_ID);
    }

    /**
     * Set by updateFromSplash and by the offline test; the activity the splash starts is read from
     * its shadow.
     */
    private Activity splash;

    private Intent updateFromSplash() {
        // Setting up SplashActivity is what queues the service start; the test pops that intent
        // from the application shadow and runs it itself.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = runStartedService(shadowOf(app).getNextStartedService());
        // peek leaves the started activity in the queue, so tests can still pop it with
        // getNextStartedActivity. The returned intent lets a test run the same service again.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return service;
    }

    @Test
    public void theStartFetchesAndStoresTheStandInsPackagesThenAsksForConsent() throws Exception {
        updateFromSplash();

        LegalInfoPackageList list = stored();
        assertEquals(3, list.getLegalStatus().getRevision());
        assertEquals(2, list.getLegalInfoPackageList().size());
        assertTrue(list.getLegalInfoPackageList().get(0).getLegalInfo(LegalInfoType.TERMS_OF_USE).getHtmlContent()
                .contains("These terms apply to users in the United States"));
        // Exactly one completion comes from the splash run. Reading with a default of false makes
        // a missing extra fail the check, and this required acceptance is why the splash opens
        // TermsOfUseActivity.
        assertEquals(1, completions.size());
        assertTrue(completions.get(0).getBooleanExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.getKey(), false));
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
    }

    @Test
    public void aNewerRevisionReplacesTheStoredOneAndCompletesOnce() throws Exception {
        Intent service = updateFromSplash();
        // Raises the server's app record to revision 4 with consent-needed false, so running the
        // same service intent again must replace stored revision 3.
        standIn.server.store().put("legal-apps", "{\"id\":\"memedia-us\",\"attributes\":{\"revision\":4,\"consent-needed\":false,\"languages\":[\"en\",\"de\"]}}");
        // Cleared so the size checked later counts only this second run.
        completions.clear();

        runStartedService(service);

        assertEquals(4, stored().getLegalStatus().getRevision());
        // Idling delivers any further broadcast from this run; a second completion would raise the
        // size to 2 and fail the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, completions.size());
        // The default of true here makes a missing extra fail, just as a required acceptance
        // would.
        assertFalse(completions.get(0).getBooleanExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.getKey(), true));
    }

    @Test
    public void withTheStandInDownTheBundledPackagesAreStoredAndConsentIsRequired() throws Exception {
        // With the server stopped, the stored list holds the packages bundled with the app, and
        // its revision is -1.
        standIn.server.stop();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runStartedService(shadowOf(app).getNextStartedService());
        // Idle so the splash reacts to the completion before its next activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        LegalInfoPackageList list = stored();
        assertEquals(-1, list.getLegalStatus().getRevision());
        assertTrue(list.getLegalInfoPackageList().get(0).getInformationAbout().getHtmlContent().contains("Bundled with the app"));
        assertEquals(1, completions.size());
        assertTrue(completions.get(0).getBooleanExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.getKey(), false));
        assertEquals(TermsOfUseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedCheckKeepsTheStoredPackagesStillAwaitingConsent() throws Exception {
        Intent service = updateFromSplash();
        // With error answers, revision 3 from the first run stays stored, and acceptance is still
        // reported as required.
        standIn.server.failWith(500);
        completions.clear();

        runStartedService(service);

        assertEquals(3, stored().getLegalStatus().getRevision());
        assertTrue(completions.get(0).getBooleanExtra(BroadcastAction.EXTRA_ACCEPTANCE_REQUIRED.getKey(), false));
    }

    private InformationAboutActivity openOverview() {
        // Opens the overview as a user would: selecting action_legal on BaseActivity yields the
        // intent, which the test then launches itself.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        base.onOptionsItemSelected(new RoboMenuItem(R.id.action_legal));
        Intent overview = shadowOf(base).getNextStartedActivity();
        return Robolectric.buildActivity(InformationAboutActivity.class, overview).setup().get();
    }

    private LegalInfoActivity openDocument(InformationAboutActivity overview, String linkText) {
        // Clicks every child whose text equals linkText and launches the last intent the overview
        // started. Children are cast to Button, so a child of another type would throw.
        LinearLayout buttons = overview.findViewById(R.id.id_OverviewActivity_LinearLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(linkText)) {
                buttons.getChildAt(i).performClick();
            }
        }
        Intent document = shadowOf(overview).getNextStartedActivity();
        return Robolectric.buildActivity(LegalInfoActivity.class, document).setup().get();
    }

    @Test
    public void theToolbarsLegalItemOpensTheOverviewWithOneButtonPerLink() {
        updateFromSplash();

        InformationAboutActivity overview = openOverview();

        LinearLayout buttons = overview.findViewById(R.id.id_OverviewActivity_LinearLayout);
        // Seven link buttons, from "App description" to "Contact". The overview's web view text
        // must not contain the TERMS_OF_USE anchor, so that link appears only as a button.
        assertEquals(7, buttons.getChildCount());
        assertEquals("App description", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Contact", ((Button) buttons.getChildAt(6)).getText().toString());
        String shown = shadowOf((WebView) overview.findViewById(R.id.informationAboutWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("Read the documents below."));
        assertFalse(shown.contains("href=\"TERMS_OF_USE\""));
    }

    @Test
    public void aLinkOpensItsDocumentAndLinksWithinItOpenTheirs() {
        updateFromSplash();

        LegalInfoActivity document = openDocument(openOverview(), "Terms of use");

        assertEquals("Terms of use", document.getSupportActionBar().getTitle().toString());
        WebView webView = document.findViewById(R.id.legalInfoWebView);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("These terms apply to users in the United States"));
        // Simulates a tap on a link inside the document. The URL's last segment names the type,
        // which reaches the next activity as ExtraLegalInfoType.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/LEGAL_NOTICE");
        assertEquals("LEGAL_NOTICE", shadowOf(document).getNextStartedActivity().getStringExtra("ExtraLegalInfoType"));
    }

    @Test
    public void shareWritesTheExportAndOffersItToOtherApps() throws Exception {
        updateFromSplash();
        LegalInfoActivity document = openDocument(openOverview(), "Legal notice");

        // Share writes legal_information.html to the files dir and offers it through a chooser
        // wrapping ACTION_SEND with a content URI. The export holds several documents separated by
        // page-break styles.
        document.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));

        Intent chooser = shadowOf(document).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mbusa.memedia.android/files/legal_information.html"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String export = new String(Files.readAllBytes(new File(app.getFilesDir(), "legal_information.html").toPath()), "UTF-8");
        assertTrue(export.contains("page-break-before"));
        assertTrue(export.contains("This is the App description") && export.contains("This is the Legal notice"));
    }

    private TermsOfUseActivity openTerms() {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Request code 14 is passed through LegalNavigator from a BaseActivity host; the intent it
        // starts is then launched as the terms screen.
        LegalNavigator.openTermsOfUse(host, 14);
        return Robolectric.buildActivity(TermsOfUseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void layOut(View view, int textHeight) {
        // A minimum height plus a layout pass fixes the content height before the accept button is
        // checked. 20000 makes the text taller than the screen, while 100 leaves it shorter.
        view.setMinimumHeight(textHeight);
        view.requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptIsEnabledAtTheBottomAndRecordsConsent() throws Exception {
        updateFromSplash();
        TermsOfUseActivity terms = openTerms();
        Button accept = terms.findViewById(R.id.id_TOUButtonsLayout_Button_Accept);
        BottomEventScrollView scrollView = terms.findViewById(R.id.bottomEventScrollView);

        layOut(terms.findViewById(R.id.legalInfoWebView), 20000);
        assertFalse(accept.isEnabled());
        // Accept stays disabled until the scroll view reaches the bottom. Scrolling to 20000 moves
        // to the end, because ScrollView clamps the offset to its range.
        scrollView.scrollTo(0, 20000);
        assertTrue(accept.isEnabled());

        accept.performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // Accepting stores consent. The terms-accepted broadcast is counted only after idling,
        // because it is delivered through the main looper.
        assertTrue(stored().getLegalStatus().getConsentGiven());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, touAccepted.size());
    }

    @Test
    public void shortTermsEnableAcceptWithoutScrollingAndBackOnlyWarns() {
        updateFromSplash();
        TermsOfUseActivity terms = openTerms();

        layOut(terms.findViewById(R.id.legalInfoWebView), 100);
        assertTrue(((Button) terms.findViewById(R.id.id_TOUButtonsLayout_Button_Accept)).isEnabled());

        // Back does not finish the terms screen; it only shows an alert dialog.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
