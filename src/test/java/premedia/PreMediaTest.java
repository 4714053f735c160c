package premedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.activities.ArticleActivity;
import com.talvazo.mercedesmemedia.activities.MainActivity;
import com.talvazo.mercedesmemedia.dao.model.PreMediaCount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.detail.FeedsFragment;
import app.dialog.PreMediaEmbargoDialog;
import app.presenter.PreMediaPresenter;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feeds' pre-media tab in MainActivity: shown by the user info's access, listing and confirming embargoed items. */
@RunWith(RobolectricTestRunner.class)
public class PreMediaTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Kept so that a test can recreate the activity and reach the new instance through
     * screen.get().
     */
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    private FeedsFragment startSignedInAs(String session) {
        // The session must be stored before the activity is built, because its startup loads the
        // account for it.
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), session);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        StandIn.await(() -> ((MeMediaApplication) activity.getApplication()).getAccount() != null);
        StandIn.await(() -> true);
        return feeds(activity);
    }

    private static FeedsFragment feeds(MainActivity activity) {
        return (FeedsFragment) find(activity.getSupportFragmentManager(), FeedsFragment.class);
    }

    /**
     * Returns the first fragment of the given type, or fails the test with the type's name when
     * there is none.
     */
    private static Fragment find(FragmentManager fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static PreMediaCount count() {
        PreMediaPresenter presenter = KoinJavaComponent.get(PreMediaPresenter.class);
        // blockingGet holds the test thread until the presenter's count arrives.
        return presenter.fetchPreMediaCount().blockingGet();
    }

    @Test
    public void aUserWithoutAccessHasNoPreMediaTab() {
        FeedsFragment feeds = startSignedInAs("stand-in-session-john");
        // This session has no pre-media access, so the feeds show one tab and one page.
        assertEquals(1, feeds.getView().<TabLayout>findViewById(R.id.tabs).getTabCount());
        assertEquals(1, feeds.getView().<ViewPager>findViewById(R.id.feeds_pager).getAdapter().getCount());
    }

    @Test
    public void janesPreMediaTabListsTheEmbargoedItemsAndConfirmingOpensTheArticleWithTheCalendarPrompt() {
        FeedsFragment feeds = startSignedInAs("stand-in-session-jane");
        ViewPager pager = feeds.getView().findViewById(R.id.feeds_pager);
        // This session has access, which gives a second page and two unconfirmed items before any
        // is confirmed.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, count().getUnconfirmed());

        pager.setCurrentItem(1);
        // The pre-media fragment is taken as the second child fragment, matching its page index of
        // 1.
        PreMediaFragment preMedia = (PreMediaFragment) feeds.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = preMedia.getView().findViewById(R.id.recycler_view_magazine);
        // The wait covers both the three items arriving and at least one row being laid out, which
        // the click below needs.
        StandIn.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("Upcoming Compact SUV: first details",
            ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_feed_item_title)).getText().toString());

        list.getChildAt(0).performClick();
        StandIn.await(() -> preMedia.getChildFragmentManager().findFragmentByTag("fragment_pre_media_embargo") != null);
        PreMediaEmbargoDialog dialog = (PreMediaEmbargoDialog) preMedia.getChildFragmentManager().findFragmentByTag("fragment_pre_media_embargo");
        View accept = dialog.getView().findViewById(R.id.accept_embargo);
        // The accept button stays disabled until the embargo checkbox is ticked.
        assertTrue(!accept.isEnabled());
        dialog.getView().<CheckBox>findViewById(R.id.checkbox_pre_media_accept_embargo).setChecked(true);
        accept.performClick();

        // The article starts after an asynchronous step. peek leaves the intent in place for
        // getNextStartedActivity to take.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        Bundle extras = article.getBundleExtra("bundle_extra");
        assertEquals("art-4", extras.getString("argArticleId"));
        // ARG_PREMEDIA holds the item as JSON text, so the test checks only that its id is there.
        assertTrue(extras.getString("ARG_PREMEDIA").contains("\"id\":\"pm-1\""));
        assertTrue(extras.getBoolean("ARG_EMBARGO_CALENDAR_PROMPT"));
        // Confirming one item lowers the server's unconfirmed count from 2 to 1.
        assertEquals(1, count().getUnconfirmed());
    }

    @Test
    public void theTabsComeBackWhenTheActivityIsRecreatedUnderTheEmbargoDialog() {
        FeedsFragment feeds = startSignedInAs("stand-in-session-jane");
        feeds.getView().<ViewPager>findViewById(R.id.feeds_pager).setCurrentItem(1);
        PreMediaFragment preMedia = (PreMediaFragment) find(feeds.getChildFragmentManager(), PreMediaFragment.class);
        RecyclerView list = preMedia.getView().findViewById(R.id.recycler_view_magazine);
        StandIn.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        StandIn.await(() -> preMedia.getChildFragmentManager().findFragmentByTag("fragment_pre_media_embargo") != null);

        // recreate() replaces the activity and its fragments, so the old feeds reference is stale.
        // The wait reads the new instance through screen.get() until it again shows two pages.
        screen.recreate();
        StandIn.await(() -> feeds(screen.get()).getView() != null
                && feeds(screen.get()).getView().<ViewPager>findViewById(R.id.feeds_pager).getAdapter().getCount() == 2);
    }
}
