/*
 * Pins down NetworkUtils helpers with fixed inputs, including how each handles unparsable or null
 * input. It covers hmacSha512's lowercase hex output, 12-hour time formatting and the day-change
 * check between two timestamps. It also covers last-seen wording by the age of a UTC timestamp,
 * parsing of UTC timestamps, the update check against the installed version code, and email
 * validation.
 */
package torvivan.lovemechat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Produces the UTC form with milliseconds and a literal Z that formatLastSeen and
     * toLocalCalendar read; the zone must be set to UTC, or local time would be labelled Z.
     */
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Test
    public void hmacSha512MatchesTheRfc4231Vector() throws Exception {
        // A fixed expected digest catches any change in encoding, argument order or hex case.
        assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
                        + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
                NetworkUtils.hmacSha512("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void formatTimeUsesTwelveHourClock() {
        // Hour 0 becomes 12 AM and 13 becomes 01 PM, zero-padded; an unparsable string gives an
        // empty string, not an exception.
        assertEquals("12:05 AM", NetworkUtils.formatTime("2026-01-01 00:05:00"));
        assertEquals("01:07 PM", NetworkUtils.formatTime("2026-01-01 13:07:00"));
        assertEquals("", NetworkUtils.formatTime("not a time"));
    }

    @Test
    public void filterDifferentDayGivesThePreviousDateOnlyWhenTheDayChanges() {
        // The same calendar day gives null even fifteen hours apart. Crossing midnight by seventy
        // minutes returns the earlier timestamp, and so does the same day of the month a month
        // later, so the whole date is compared.
        assertNull(NetworkUtils.filterDifferentDay("2026-01-01 08:00:00", "2026-01-01 23:00:00"));
        assertEquals("2026-01-01 23:00:00",
                NetworkUtils.filterDifferentDay("2026-01-01 23:00:00", "2026-01-02 00:10:00"));
        assertEquals("2026-01-05 10:00:00",
                NetworkUtils.filterDifferentDay("2026-01-05 10:00:00", "2026-02-05 09:00:00"));
        // An unparsable earlier timestamp gives null.
        assertNull(NetworkUtils.filterDifferentDay("bad", "2026-01-02 00:10:00"));
    }

    @Test
    public void formatLastSeenByAgeAndToLocalCalendar() {
        long now = System.currentTimeMillis();
        assertTrue(NetworkUtils.formatLastSeen(utc(now)).startsWith("last seen today at "));
        long fiveDaysAgo = now - 5L * 24 * 3600 * 1000;
        // Five days back falls past yesterday, so the date appears as MM/dd/yyyy in the default
        // time zone.
        assertEquals("last seen at " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(fiveDaysAgo)),
                NetworkUtils.formatLastSeen(utc(fiveDaysAgo)));
        assertEquals("", NetworkUtils.formatLastSeen(null));
        Calendar day = Calendar.getInstance();
        // Calendar.add steps whole local days and months, so one day back reads as yesterday and a
        // month back gives the date form.
        day.add(Calendar.DATE, -1);
        assertTrue(NetworkUtils.formatLastSeen(utc(day.getTimeInMillis())).startsWith("last seen yesterday at "));
        day.add(Calendar.DATE, 1);
        day.add(Calendar.MONTH, -1);
        assertTrue(NetworkUtils.formatLastSeen(utc(day.getTimeInMillis())).startsWith("last seen at "));

        // The expected millis are the UTC instant itself, so the check holds in any default time
        // zone.
        assertEquals(1772600767000L, NetworkUtils.toLocalCalendar("2026-03-04T05:06:07.000Z").getTimeInMillis());
        assertNull(NetworkUtils.toLocalCalendar("yesterday"));
    }

    @Test
    public void updateIsRequiredOnlyForANewerPositiveVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // Compares with the app's own version code: only a larger required version asks for an
        // update, and 0 never does.
        int installed = NetworkUtils.getVersionCode(context);
        assertTrue(NetworkUtils.isUpdateRequired(context, installed + 1));
        assertFalse(NetworkUtils.isUpdateRequired(context, installed));
        assertFalse(NetworkUtils.isUpdateRequired(context, 0));
    }

    @Test
    public void isValidEmail() {
        assertTrue(NetworkUtils.isValidEmail("ann@example.com"));
        assertFalse(NetworkUtils.isValidEmail("ann@"));
        // null is rejected rather than throwing.
        assertFalse(NetworkUtils.isValidEmail(null));
    }
}
