/*
 * Unit tests for CountFacade and JodaUtils.weekdaysBetween against a fixed Thursday noon. They
 * check each of the five count types, the labels, the sign that separates left from since, counts
 * within the same day or week, weekend skipping, and type numbers outside the range.
 */
package de.fendeza.android.daysleftpro;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;

public class CountFacadeTest {
    /**
     * A fixed instant keeps the expected numbers stable from run to run.
     */
    private static final DateTime NOW = new DateTime("2026-12-10T12:00"); // a Thursday
    private static final CountFacade COUNT = CountFacade.INSTANCE;

    @Test
    public void eachTypeCountsItsUnitAndTellsLeftOrSinceBySign() {
        DateTime then = new DateTime("2028-03-01T23:59");
        // Counts from NOW to then for types 0 to 4. For example, 447 days is 365 to the next
        // December 10, plus 31, 31 and 20 to March 1 of the leap year; 447 / 7 rounds down to 63
        // weeks.
        int[] left = { 447, 319, 63, 14, 1 };
        String[] labels = { "days", "wd", "wks", "mnth", "yrs" };
        String[] types = { "days", "weekdays", "weeks", "months", "years" };
        for (int type = 0; type < 5; type++) {
            assertEquals(types[type], COUNT.type(type));
            assertEquals(left[type], COUNT.count(type, NOW, then));
            assertEquals(labels[type] + " left", COUNT.descriptionLabel(type, NOW, then));
            assertEquals(left[type] + " " + labels[type] + " left", COUNT.fullCountLabel(type, NOW, then));
            // Swapping the arguments negates count, absCount drops the sign, and the label becomes
            // "since".
            assertEquals(-left[type], COUNT.count(type, then, NOW));
            assertEquals(left[type], COUNT.absCount(type, then, NOW));
            assertEquals(labels[type] + " since", COUNT.descriptionLabel(type, then, NOW));
        }
    }

    @Test
    public void todayAndTheCurrentUnitCountAsLeft() {
        // Noon to 23:59 on the same day is 0 days; an earlier time on the same day, or six days
        // back in weeks, also reads as left, so a count of zero counts as left.
        assertEquals(0, COUNT.count(0, NOW, NOW.withTime(23, 59, 0, 0)));
        assertEquals("days left", COUNT.descriptionLabel(0, NOW, NOW.withTime(0, 0, 0, 0)));
        assertEquals("wks left", COUNT.descriptionLabel(2, NOW, NOW.minusDays(6)));
    }

    @Test
    public void weekdaysLeaveOutEveryWeekendDayOfTheRange() {
        DateTime saturday = new DateTime("2026-12-12T10:00");
        DateTime monday = saturday.plusDays(2);
        // The start day is counted and the end day is not: Thursday to Saturday counts Thursday
        // and Friday, giving 2, and Thursday to Tuesday counts Thu, Fri and Mon, giving 3.
        assertEquals(2, JodaUtils.weekdaysBetween(NOW, saturday));
        assertEquals(10, JodaUtils.weekdaysBetween(NOW, NOW.plusWeeks(2)));
        assertEquals(0, JodaUtils.weekdaysBetween(saturday, monday));
        assertEquals(0, JodaUtils.weekdaysBetween(saturday.plusDays(1), monday));
        assertEquals(5, JodaUtils.weekdaysBetween(monday, monday.plusWeeks(1)));
        assertEquals(0, JodaUtils.weekdaysBetween(saturday, saturday.plusDays(1)));
        assertEquals(3, JodaUtils.weekdaysBetween(NOW, NOW.plusDays(5)));
        assertEquals(-3, JodaUtils.weekdaysBetween(NOW.plusDays(5), NOW));
    }

    @Test
    public void anUnknownTypeCountsNothing() {
        DateTime then = NOW.plusDays(3);
        // These two values lie just outside the valid types 0 to 4.
        for (int type : new int[] { -1, 5 }) {
            assertEquals(0, COUNT.count(type, NOW, then));
            assertEquals(0, COUNT.absCount(type, NOW, then));
            assertEquals("", COUNT.descriptionLabel(type, NOW, then));
            assertEquals("", COUNT.fullCountLabel(type, NOW, then));
            assertEquals("", COUNT.type(type));
        }
    }
}
