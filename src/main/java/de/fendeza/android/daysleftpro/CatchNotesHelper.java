/*
 * Builds Intents that hand work to an external notes app, either adding a note or viewing notes by
 * a tag filter. Each builder first asks the PackageManager whether the app's package is installed
 * with at least the minimum version code. If it is not, the builder returns an intent that opens
 * the app's store page instead, so callers can start whatever comes back without checking. The
 * helper keeps only a Context, which it uses for that package lookup.
 */
package de.fendeza.android.daysleftpro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CatchNotesHelper {

	public static final String EXTRA_SOURCE = "com.catchnotes.intent.extra.SOURCE";
	public static final String EXTRA_SOURCE_URL = "com.catchnotes.intent.extra.SOURCE_URL";
	public static final String EXTRA_LOCATION = "com.catchnotes.intent.extra.LOCATION";
	public static final String EXTRA_CURSOR_POSITION = "com.catchnotes.intent.extra.CURSOR_POSITION";
	public static final String EXTRA_AUTOSAVE = "com.catchnotes.intent.extra.AUTOSAVE";
	public static final String EXTRA_VOICE = "com.catchnotes.intent.extra.VOICE";
	public static final String EXTRA_REMINDER = "com.catchnotes.intent.extra.REMINDER";
	public static final String EXTRA_VIEW_FILTER = "com.catchnotes.intent.extra.VIEW_FILTER";

	public static final String ACTION_ADD = "com.catchnotes.intent.action.ADD";
	public static final String ACTION_VIEW = "com.catchnotes.intent.action.VIEW";
	public static final String ACTION_ADD_VOICE = "com.catchnotes.intent.action.ADD_VOICE";
	public static final String ACTION_ADD_REMINDER = "com.catchnotes.intent.action.ADD_REMINDER";

	private final Context mContext;

	/**
	 * Compared against the installed package's versionCode; a value of exactly 54 passes.
	 */
	private static final int NOTES_MIN_VERSION_CODE = 54;
	private static final String NOTES_PACKAGE_NAME = "com.threebanana.notes";
	private static final String NOTES_AMAZON_MARKET_URI = "http://www.amazon.com/gp/mas/dl/android?p=com.threebanana.notes";

	public CatchNotesHelper(Context context) {
		mContext = context;
	}

	public Intent createNoteIntent(final String note) {
		if (!isNotesInstalledAndMinimumVersion()) {

			return notesMarketIntent();
		}
		// The newline is part of the text sent, and its length sets the cursor extra, e.g. "#trip"
		// becomes 6 characters, so the cursor is 6, just past the newline.
		String extendedNote = note + "\n";

		Intent noteintent = new Intent();

		noteintent.setAction(CatchNotesHelper.ACTION_ADD);
		noteintent.putExtra(Intent.EXTRA_TEXT, extendedNote);
		noteintent.putExtra(CatchNotesHelper.EXTRA_SOURCE, "Days Left Widget");
		noteintent.putExtra(CatchNotesHelper.EXTRA_CURSOR_POSITION,
				extendedNote.length());
		// The title extra gets the same extended text, newline included.
		noteintent.putExtra(Intent.EXTRA_TITLE, extendedNote);

		return noteintent;
	}

	/**
	 * False when the lookup throws NameNotFoundException because the package is absent, or when
	 * its versionCode is below the minimum; only the version code is checked.
	 */
	public boolean isNotesInstalledAndMinimumVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					NOTES_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);

			return info.versionCode >= NOTES_MIN_VERSION_CODE;
		} catch (PackageManager.NameNotFoundException nnfe) {
			return false;
		}
	}

	public Intent notesMarketIntent() {
		Uri marketUri = Uri.parse(NOTES_AMAZON_MARKET_URI);
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// This flag is added to the view intent, so any flags it had before are kept.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		return marketIntent;
	}

	public Intent viewNotesIntent(final String filter) {
		if (!isNotesInstalledAndMinimumVersion()) {

			return notesMarketIntent();
		}

		// Adds a leading '#' only when it is missing, so "work" and "#work" both become "#work"; a
		// null filter throws NullPointerException here.
		final String finalFilter = filter.startsWith("#") ? filter : "#"
				+ filter;

		Intent filterIntent = new Intent();
		filterIntent.setAction(CatchNotesHelper.ACTION_VIEW);
		filterIntent.putExtra(CatchNotesHelper.EXTRA_VIEW_FILTER, finalFilter);
		// setFlags replaces all flags, leaving only NEW_TASK on this intent.
		filterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return filterIntent;
	}

}
