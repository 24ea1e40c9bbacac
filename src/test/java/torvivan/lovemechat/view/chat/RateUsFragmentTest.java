/*
 * Opens DashboardActivity with the stored app-open count set to 2, so each launch is a third open,
 * and inspects the fragment tagged "rate_us". One test covers Later: it is counted, and the
 * never-ask option appears once the count exceeds three and stops all later prompts. The other
 * covers submitting, which requires a rating, then opens the store page and ends the prompt for
 * good. The session and preferences here are the same stored state the dashboard reads and writes.
 */
package torvivan.lovemechat.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.R;
import torvivan.lovemechat.TestSupport;
import torvivan.lovemechat.UserSession;
import torvivan.lovemechat.f.AppPreferences;
import torvivan.lovemechat.view.DashboardActivity;

/** The dashboard shows the rate-us prompt on every third app open. */
@RunWith(RobolectricTestRunner.class)
public class RateUsFragmentTest {

    private final UserSession session = AppClass.userSession;
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        stubserver.StubServer.ensureRunning();
        session.setUsername("rate" + System.nanoTime());
        session.setProfileCompleted(true);
    }

    /** A third app open; returns the prompt's view, or null when the dashboard showed none. */
    private View thirdOpen() {
        // The count is set to 2 on every call, so repeated calls each make a fresh third open.
        prefs.setAppOpenCount(2);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Returns null when no fragment with the "rate_us" tag was added.
        RateUsFragment prompt = (RateUsFragment) dashboard.getSupportFragmentManager().findFragmentByTag("rate_us");
        return prompt == null ? null : prompt.getView();
    }

    private void click(View prompt, int id) {
        prompt.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void laterIsCountedAndNeverAskShowsOnceItPassesThree() {
        View prompt = thirdOpen();
        // Never-ask starts hidden; Later raises the count to 1 and removes the prompt.
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_never_ask).getVisibility());
        click(prompt, R.id.btn_rate_later);
        assertEquals(1, session.getRateLaterCount());
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("rate_us"));

        // At a count of 3 never-ask is still hidden, since it needs a count above three; Later
        // then makes it 4.
        session.setRateLaterCount(3);
        prompt = thirdOpen();
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_never_ask).getVisibility());
        click(prompt, R.id.btn_rate_later);
        assertEquals(4, session.getRateLaterCount());

        // At 4 never-ask is visible; tapping it sets rate-never, and the next third open shows no
        // prompt.
        prompt = thirdOpen();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_never_ask).getVisibility());
        click(prompt, R.id.tv_never_ask);
        assertTrue(prefs.isRateNever());
        assertNull(thirdOpen());
    }

    @Test
    public void aRatingIsRequiredAndStopsThePrompt() {
        View prompt = thirdOpen();
        // Submitting without a rating shows a toast, leaves rate-finished false, and keeps the
        // prompt.
        click(prompt, R.id.btn_rate_submit);
        assertEquals("Please provide us Rating", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isRateFinished());
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("rate_us"));

        ((RatingBar) prompt.findViewById(R.id.rb_RateUs)).setRating(4);
        // With a rating of 4, submit sets rate-finished, opens the app's market page with
        // ACTION_VIEW, and no prompt follows on the next third open.
        click(prompt, R.id.btn_rate_submit);
        assertTrue(prefs.isRateFinished());
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=torvivan.lovemechat", store.getDataString());
        assertNull(thirdOpen());
    }
}
