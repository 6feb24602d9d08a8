/*
 * Single enum instance that maps an integer type index to one of five counting rules over two Joda
 * DateTimes: days, weekdays, weeks, months and years between them. Each rule gives a signed count,
 * a short label chosen by that sign, a full label made of the absolute count plus the short label,
 * and a type name. The public methods check the index first and return 0 or an empty string when
 * it is out of range, so a caller may pass any int, such as a spinner position.
 */
package de.fendeza.android.daysleftpro;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;

public enum CountFacade {
	INSTANCE;
	/**
	 * The index of each rule is its type code, which callers save, e.g. as the last field of a
	 * widget's stored string. Inserting or reordering entries changes what saved codes mean.
	 */
	private final CountStrategy[] countStrategies = {
			new CountStrategy() {

				// Both ends are cut to midnight first, so the time of day is ignored: 23:59 today
				// to 00:01 tomorrow counts 1, and a then before now gives a negative value.
				public int count(final DateTime now, final DateTime then) {
					return Days.daysBetween(new DateMidnight(now),
							new DateMidnight(then)).getDays();
				}

				public String descriptionLabel(final DateTime now,
						final DateTime then) {

					// A count of zero counts as "left", so the target day itself shows "days
					// left".
					return count(now, then) >= 0 ? "days left" : "days since";
				}

				public String fullCountLabel(final DateTime now,
						final DateTime then) {
					// count runs twice here, once for the number and once inside descriptionLabel;
					// e.g. a count of -3 gives "3 days since".
					return Math.abs(count(now, then)) + " "
							+ descriptionLabel(now, then);
				}

				public String type() {
					return "days";
				}

			}, new CountStrategy() {

				@Override
				public int count(DateTime now, DateTime then) {
					// Unlike the other rules, it passes now and then to JodaUtils without cutting
					// them to midnight.
					return JodaUtils.weekdaysBetween(now, then);
				}

				@Override
				public String descriptionLabel(DateTime now, DateTime then) {

					return count(now, then) >= 0 ? "wd left" : "wd since";
				}

				@Override
				public String fullCountLabel(DateTime now, DateTime then) {
					return Math.abs(count(now, then)) + " "
							+ descriptionLabel(now, then);
				}

				@Override
				public String type() {
					return "weekdays";
				}

			}, new CountStrategy() {

				@Override
				public int count(DateTime now, DateTime then) {
					// Only complete weeks count, cut toward zero: 13 days apart gives 1, and -13
					// days gives -1.
					return Weeks.weeksBetween(new DateMidnight(now),
							new DateMidnight(then)).getWeeks();
				}

				@Override
				public String descriptionLabel(DateTime now, DateTime then) {

					return count(now, then) >= 0 ? "wks left" : "wks since";
				}

				@Override
				public String fullCountLabel(DateTime now, DateTime then) {
					return Math.abs(count(now, then)) + " "
							+ descriptionLabel(now, then);
				}

				@Override
				public String type() {
					return "weeks";
				}

			}, new CountStrategy() {

				@Override
				public int count(DateTime now, DateTime then) {
					// Counts whole calendar months between the two midnights.
					return Months.monthsBetween(new DateMidnight(now),
							new DateMidnight(then)).getMonths();
				}

				@Override
				public String descriptionLabel(DateTime now, DateTime then) {

					return count(now, then) >= 0 ? "mnth left" : "mnth since";
				}

				@Override
				public String fullCountLabel(DateTime now, DateTime then) {
					return Math.abs(count(now, then)) + " "
							+ descriptionLabel(now, then);
				}

				@Override
				public String type() {
					return "months";
				}

			}, new CountStrategy() {

				@Override
				public int count(DateTime now, DateTime then) {
					// Counts whole years between the two midnights.
					return Years.yearsBetween(new DateMidnight(now),
							new DateMidnight(then)).getYears();
				}

				@Override
				public String descriptionLabel(DateTime now, DateTime then) {

					return count(now, then) >= 0 ? "yrs left" : "yrs since";
				}

				@Override
				public String fullCountLabel(DateTime now, DateTime then) {
					return Math.abs(count(now, then)) + " "
							+ descriptionLabel(now, then);
				}

				@Override
				public String type() {
					return "years";
				}

			} };

	public int absCount(final int type, final DateTime now, final DateTime then) {
		// Any type outside 0 to 4, such as -1 or 5, gives 0 instead of an
		// ArrayIndexOutOfBoundsException.
		return type >= 0 && type < countStrategies.length ? Math
				.abs(countStrategies[type].count(now, then)) : 0;
	}

	public int count(final int type, final DateTime now, final DateTime then) {
		return type >= 0 && type < countStrategies.length ? countStrategies[type]
				.count(now, then) : 0;
	}

	public String descriptionLabel(final int type, final DateTime now,
			final DateTime then) {
		// An unknown type gives an empty label, matching the 0 that the numeric methods return.
		return type >= 0 && type < countStrategies.length ? countStrategies[type]
				.descriptionLabel(now, then) : "";
	}

	public String fullCountLabel(final int type, final DateTime now,
			final DateTime then) {
		return type >= 0 && type < countStrategies.length ? countStrategies[type]
				.fullCountLabel(now, then) : "";
	}

	public String type(final int type) {
		return type >= 0 && type < countStrategies.length ? countStrategies[type]
				.type() : "";
	}

}
