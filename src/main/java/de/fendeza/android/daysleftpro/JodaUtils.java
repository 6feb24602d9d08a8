package de.fendeza.android.daysleftpro;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Weeks;

public class JodaUtils {
    public static final int SATURDAY = 6;
    public static final int SUNDAY = 7;

    public static int weekdaysBetween(final DateTime begin, final DateTime end) {
        // all days minus two weekend days per full week, corrected for a weekend start day
        int days = Days.daysBetween(new DateMidnight(begin), new DateMidnight(end)).getDays();
        int workdays = days - Weeks.weeksBetween(new DateMidnight(begin), new DateMidnight(end)).getWeeks() * 2;
        switch (begin.getDayOfWeek()) {
            case (SATURDAY):
                    workdays -= 2;
                break;
            case (SUNDAY):
                    workdays -= 1;
                break;
            default:
        }
        return workdays;
    }

}
