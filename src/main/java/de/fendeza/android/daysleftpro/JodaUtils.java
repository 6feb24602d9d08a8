package de.fendeza.android.daysleftpro;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Weeks;

public class JodaUtils {
    public static final int SATURDAY = 6;
    public static final int SUNDAY = 7;

    /**
     * A negative result means end lies before begin. For example, from a Monday to the Wednesday
     * nine days later: 9 days, 1 full week, so 9 - 2 = 7. The 2 leftover days are a Monday and a
     * Tuesday, so the result stays 7.
     */
    public static int weekdaysBetween(final DateTime begin, final DateTime end) {
        // all days minus two weekend days per full week and the weekend days of the partial week left
        int days = Days.daysBetween(new DateMidnight(begin), new DateMidnight(end)).getDays();
        int workdays = days - Weeks.weeksBetween(new DateMidnight(begin), new DateMidnight(end)).getWeeks() * 2;
        int rest = days % 7;
        // For negative rest the loop walks the days before begin, and subtracting the sign adds 1
        // for each weekend day.
        for (int i = Math.min(rest, 0); i < Math.max(rest, 0); i++) {
            int day = begin.plusDays(i).getDayOfWeek();
            if (day == SATURDAY || day == SUNDAY) {
                workdays -= Integer.signum(rest);
            }
        }
        return workdays;
    }

}
