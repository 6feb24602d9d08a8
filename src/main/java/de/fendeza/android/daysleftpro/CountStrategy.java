/*
 * Contract for one counting rule: a signed count between two dates, two labels derived from it,
 * and a type name.
 */
package de.fendeza.android.daysleftpro;

import org.joda.time.DateTime;

public interface CountStrategy {

	public int count(DateTime now, DateTime then);

	public String descriptionLabel(DateTime now, DateTime then);

	public String fullCountLabel(DateTime now, DateTime then);

	public String type();

}
