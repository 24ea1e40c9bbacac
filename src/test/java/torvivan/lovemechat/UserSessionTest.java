/*
 * Checks AppClass.userSession on a fresh application: its defaults, that the setters are read back
 * by the getters, and that clearSession drops token and user id while putting notification
 * permission back to true.
 */
package torvivan.lovemechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void defaultsAndClearSessionFollowAppPreferences() {
        // The session is a static on AppClass, so the defaults hold only because Robolectric
        // builds a new application with empty preferences for each test.
        UserSession session = AppClass.userSession;
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppClass);
        assertNull(session.getToken());
        assertEquals(18, session.getAge());
        assertEquals("", session.getBio());
        assertTrue(session.isNotificationEnabled());
        assertTrue(session.isSearchAllowed());
        assertFalse(session.isLoggedIn());
        assertFalse(session.hasPassword());

        // setUsername is what getUserId returns, as the assertions below show.
        session.setToken("tok");
        session.setUsername("alice");
        session.setAccountSecure(true);
        session.setNotificationAllowed(false);
        assertEquals("alice", session.getUserId());
        assertTrue(session.isAccountSecure());
        assertFalse(session.isNotificationAllowed());

        session.clearSession();
        assertNull(session.getToken());
        assertNull(session.getUserId());
        assertTrue(session.isNotificationAllowed());
    }
}
