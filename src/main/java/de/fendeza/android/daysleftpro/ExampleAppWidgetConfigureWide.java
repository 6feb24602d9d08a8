/*
 * Configures one wide home-screen countdown widget: the user picks a date, an event text, an icon,
 * an overlay and a count mode, and a live preview shows the absolute count from today to the
 * chosen day. The date picker and the count-mode spinner both recompute the preview through
 * CountFacade from the shared now and then fields, which are pinned to 23:59. Save packs every
 * choice into one '#'-separated string under prefix_ plus the widget id, asks
 * ExampleAppWidgetProviderWide to redraw, and returns RESULT_OK with the id. Each lifecycle
 * callback is also forwarded to Kiwi.
 */
package de.fendeza.android.daysleftpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import org.joda.time.DateTime;

public class ExampleAppWidgetConfigureWide extends Activity implements
		DatePicker.OnDateChangedListener {

	/**
	 * These values serve as request codes when starting the pickers and as the result codes the
	 * handler branches on.
	 */
	public static final int ICON_SELECTED = 1;
	public static final int OVERLAY_SELECTED = 2;
	static final String TAG = "ExampleAppWidgetConfigure";

	/**
	 * Per-widget data lives under the key prefix_ followed by the widget id, e.g. prefix_42 for
	 * widget 42.
	 */
	private static final String PREFS_NAME = "de.fendeza.android.daysleftpro.prefs";
	private static final String PREF_PREFIX_KEY = "prefix_";
	EditText mAppWidgetPrefix;
	private DatePicker datePicker = null;
	private EditText eventEdit = null;
	private String date = "";

	private Button iconButton = null;
	private Button overlayButton = null;
	private ImageView icon = null;
	private ImageView overlay = null;
	TextView content = null;
	private TextView title = null;
	private Spinner countType;
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * iconId and overlayId are added together when saving, so with no selection the stored code is
	 * 1000 + 0 = 1000.
	 */
	private int iconId = 1000;
	private int overlayId;
	int countMode = 0;
	/**
	 * onCreate and onDateChanged replace both with instants fixed at 23:59, so the count always
	 * compares two instants at the same time of day.
	 */
	DateTime now = new DateTime();
	DateTime then = new DateTime();

	static void deleteDateForAppWidgetId(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				PREFS_NAME, 0).edit();
		prefs.remove(PREF_PREFIX_KEY + appWidgetId);
		prefs.commit();
	}

	static String loadTitlePref(Context context, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns the packed string for the widget, or the fallback date when nothing is stored.
		return prefs.getString(PREF_PREFIX_KEY + appWidgetId, "2011-01-01");
	}

	static void saveDateForAppWidgetId(Context context, int appWidgetId, String date) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				PREFS_NAME, 0).edit();
		prefs.putString(PREF_PREFIX_KEY + appWidgetId, date);
		prefs.commit();
	}

	/**
	 * Bumps a widget counter kept in a separate preferences file;
	 * ExampleAppWidgetProviderHuge.removeWidgetEntry decrements the same counter.
	 */
	public void addWidgetEntry() {
		SharedPreferences prefs = getSharedPreferences("com.fendeza.android.daysleft",
				MODE_PRIVATE);
		int widgetCount = prefs.getInt("WIDGET_COUNT", 0);
		prefs.edit().putInt("WIDGET_COUNT",
				widgetCount + 1).commit();
	}

	public void cancel(View v) {
		finish();
	}

	/**
	 * The picker's answer comes back through onActivityResult.
	 */
	public void changeIcon(View v) {
		Intent intent = new Intent(this, IconSelectActivity.class);
		this.startActivityForResult(intent, ICON_SELECTED);
	}

	public void changeOverlay(View v) {
		Intent intent = new Intent(this, OverlaySelectActivity.class);
		this.startActivityForResult(intent, OVERLAY_SELECTED);

	}

	public void createNewNote(View view) {
		Log.v("Configure", "Create New Note");
		CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
		Intent i = helper.createNoteIntent(eventEdit.getText().toString());
		startActivity(i);
	}

	public void createNote(View view) {
		final CatchNotesHelper helper = new CatchNotesHelper(
				getApplicationContext());
		// If the notes helper reports the app missing or too old, a market notification is shown
		// instead of the dialog.
		if (!helper.isNotesInstalledAndMinimumVersion()) {
			NotesHelper.INSTANCE.showMarketNotification(this);
		} else {

			// Item 0 creates a note and item 1 views notes; both use the event text with a '#'
			// prefix as the tag.
			String[] items = { "Add a new Note", "See existing Notes" };
			AlertDialog dialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("Comments");
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tag = "#" + eventEdit.getText().toString();
					Intent intent;
					switch (which) {
					case 0:
						intent = helper.createNoteIntent(tag);
						startActivity(intent);
						break;
					case 1:
						intent = helper.viewNotesIntent(tag);
						startActivity(intent);

					}
				}

			});

			dialog = builder.create();
			dialog.show();

		}

	}

	public void donate(View view) {
		openWebURL("market://search?q=de.fendeza.android.daysleftpro");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi gets the result first, and it is handled here only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			onActivityResultExampleAppWidgetConfigureWide(requestCode, resultCode,
					data);
		}
	};

	protected void onActivityResultExampleAppWidgetConfigureWide(int requestCode,
			int resultCode, Intent data) {
		// A missing extra falls back to icon 1000 or overlay 0 before the preview image is
		// swapped.
		if (resultCode == ICON_SELECTED) {
			iconId = data.getIntExtra("icon", 1000);
			icon.setImageResource(ResourceManager.INSTANCE.getIcon(iconId));
		} else if (resultCode == OVERLAY_SELECTED) {
			overlayId = data.getIntExtra("overlay", 0);
			overlay.setImageResource(ResourceManager.INSTANCE
					.getIconOverlay(overlayId));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Local setup, including super.onCreate, runs before Kiwi.onCreate.
		onCreateExampleAppWidgetConfigureWide(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	public void onCreateExampleAppWidgetConfigureWide(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);
		// Rebuilds today at 23:59 from its year, month and day, dropping the current time of day;
		// then starts as a copy of it.
		now = new DateTime(now.getYear() + "-" + now.getMonthOfYear() + "-" + now.getDayOfMonth() + "T23:59");
		then = new DateTime(now);
		datePicker = (DatePicker) findViewById(R.id.date);
		eventEdit = (EditText) findViewById(R.id.event);

		iconButton = (Button) findViewById(R.id.iconButton);
		overlayButton = (Button) findViewById(R.id.overlayButton);
		icon = (ImageView) findViewById(R.id.icon);
		overlay = (ImageView) findViewById(R.id.overlay);
		content = (TextView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		countType = (Spinner) findViewById(R.id.countType);
		countType.setOnItemSelectedListener(new
				AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent,
		        View view, int pos, long id) {
		    	// The spinner position becomes the count mode, saved as the last field. Math.abs
		    	// keeps the preview non-negative whether the chosen day is before or after today.
		    	countMode = pos;
		    	content.setText(""+ Math.abs(CountFacade.INSTANCE.count(countMode, now, then)));
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		CheckBox showEvent = (CheckBox) findViewById(R.id.showEventBox);
		showEvent.setVisibility(View.GONE);
		// This local shadows the field, so the field keeps its 23:59 value. date starts as the
		// full string of the current instant and is only replaced once the picker changes.
		DateTime now = new DateTime();
		date = now.toString();
		// DatePicker months are 0-based, hence the minus one.
		datePicker.init(now.getYear(), now.getMonthOfYear() - 1,
				now.getDayOfMonth(), this);
		// Set before any exit, so backing out or finishing early reports cancellation to the
		// widget host.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a valid widget id there is nothing to configure, and the counter is not
		// incremented.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		addWidgetEntry();

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Shifts the 0-based picker month to 1-based, so picker month 2 is written as 3 in the
		// unpadded year-month-dayT23:59 string.
		monthOfYear++;
		// An unparseable date string or a failure in CountFacade is only logged, leaving the
		// preview unchanged.
		try {

			date = year + "-" + monthOfYear + "-" + dayOfMonth + "T23:59";
			now = new DateTime(now.getYear() + "-" + now.getMonthOfYear() + "-" + now.getDayOfMonth() + "T23:59");
			then = new DateTime(date);
			content.setText(""+ Math.abs(CountFacade.INSTANCE.count(countMode, now, then)));
		} catch (RuntimeException e) {
			Log.v("DaysLeftWidget", "RuntimeException: " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeExampleAppWidgetConfigureWide();
		Kiwi.onResume(this);
	}

	public void onResumeExampleAppWidgetConfigureWide() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	public void openWebURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	public void save(View v) {
		// Fields are appended in the order the provider reads them: date, event, code, show-event
		// flag, count mode. Any '#' in the event text becomes a space so it cannot add a field.
		// With event Trip, iconId 1000, overlayId 0 and mode 1 the tail is #Trip#1000#0#1.
		date += "#" + eventEdit.getText().toString().replace('#', ' ');
		date += "#" + Integer.toString(iconId + overlayId);
		date += "#" + "0";
		date += "#"+ countMode;

		// Stored before the redraw, which reads the packed string for this id from preferences.
		saveDateForAppWidgetId(this, mAppWidgetId, date);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		ExampleAppWidgetProviderWide.updateAppWidget(this, appWidgetManager,
				mAppWidgetId, date);
		Intent resultValue = new Intent();
		// The host keeps the widget only when the OK result carries its id.
		resultValue
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}

	public void seeExistingNotes(View view) {
		Log.v("Configure", "See existing notes");
		CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
		Intent i = helper.viewNotesIntent(eventEdit.getText().toString());
		startActivity(i);
	}

}
