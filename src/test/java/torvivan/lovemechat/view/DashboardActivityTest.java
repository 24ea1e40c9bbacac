/*
 * Checks DashboardActivity's own chrome rather than its lists. That covers the four tab titles,
 * the info card with its dismiss and never-again actions, and the search button. It also covers
 * the profile and settings menu entries and the rate-us dialog schedule driven by AppPreferences.
 * A fresh activity is set up whenever a test needs to see what carried over through preferences,
 * because the card and the dialog are settled as the screen is created.
 */
package torvivan.lovemechat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.f.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // A unique username per test, since the profile menu check compares the started intent
        // against the session's user id.
        AppClass.userSession.setUsername("me" + System.nanoTime());
    }

    @Test
    public void showsTabsSearchAndMenuAndTheInfoCardUntilNeverAgain() {
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabbar);
        String[] titles = {"Chats", "Friends", "Online", "New"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());

        View card = activity.findViewById(R.id.lay_info_message_container);
        assertEquals(View.VISIBLE, card.getVisibility());
        activity.findViewById(R.id.lay_info_dismiss).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Dismiss only hides the card on this screen and leaves the preference true, so the next
        // activity shows the card again.
        assertTrue(prefs.isAllowChatInfo());

        activity.findViewById(R.id.fab_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchControllerActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search", search.getStringExtra("action"));

        shadowOf(activity).clickMenuItem(R.id.action_profile);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(AppClass.userSession.getUserId(), profile.getStringExtra("user_id"));
        // The -1 default makes a missing view_type extra fail instead of passing as 0.
        assertEquals(0, profile.getIntExtra("view_type", -1));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = Robolectric.setupActivity(DashboardActivity.class);
        card = activity.findViewById(R.id.lay_info_message_container);
        assertEquals(View.VISIBLE, card.getVisibility());
        activity.findViewById(R.id.lay_info_never).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Never-again hides the card and also clears the preference, so the third activity built
        // below starts with the card GONE.
        assertFalse(prefs.isAllowChatInfo());

        activity = Robolectric.setupActivity(DashboardActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_info_message_container).getVisibility());
    }

    @Test
    public void rateUsComesOnEveryThirdOpenUntilRatedOrNever() {
        prefs.setAppOpenCount(1);
        // Opening with count 1 shows nothing and the next open shows the "rate_us" fragment. The
        // counter ends at 3, one step per open.
        assertNull(rateUs(Robolectric.setupActivity(DashboardActivity.class)));
        assertNotNull(rateUs(Robolectric.setupActivity(DashboardActivity.class)));
        assertEquals(3, prefs.getAppOpenCount());

        // Counts 5 and 8 sit at the same place in the three-open cycle as the 2 that preceded the
        // showing open. So here only the never and finished flags keep the dialog away.
        prefs.setAppOpenCount(5);
        prefs.setRateNever(true);
        assertNull(rateUs(Robolectric.setupActivity(DashboardActivity.class)));
        prefs.setRateNever(false);
        prefs.setAppOpenCount(8);
        prefs.setRateFinished(true);
        assertNull(rateUs(Robolectric.setupActivity(DashboardActivity.class)));
    }

    private static Object rateUs(DashboardActivity activity) {
        // Looked up by fragment tag; null means the dialog was not shown on that open.
        return activity.getSupportFragmentManager().findFragmentByTag("rate_us");
    }
}
