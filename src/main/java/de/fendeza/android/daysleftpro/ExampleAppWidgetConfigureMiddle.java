/*
 * Activity that sets up one home-screen widget. The user picks a date, a label, an icon, an
 * overlay and a count type, while a text view previews the count from today to the picked date. On
 * save it builds a '#'-separated string, stores it in SharedPreferences under the widget id, asks
 * the provider to redraw that widget and returns RESULT_OK with the id; any other exit leaves
 * RESULT_CANCELED. Lifecycle callbacks, activity results and dialog creation are also forwarded to
 * Kiwi, which gets the first claim on results and dialogs. The static helpers save, read and
 * delete the stored string for each widget.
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

/**
 * The configuration screen for the {@link ExampleAppWidgetProviderMiddle} AppWidget.
 */
public class ExampleAppWidgetConfigureMiddle extends Activity 
		implements DatePicker.OnDateChangedListener
{
	/**
	 * Serves as the request code when starting the icon picker and as the result code checked on
	 * return.
	 */
	public static final int ICON_SELECTED = 1;

	public static final int OVERLAY_SELECTED = 2;
 
    private static final String PREFS_NAME 
    	= "de.fendeza.android.daysleftpro.prefs";
    
    /**
     * Keys are this prefix plus the widget id, e.g. widget 42 is stored under "prefix_42".
     */
    private static final String PREF_PREFIX_KEY = "prefix_";

	static final String TAG = "ExampleAppWidgetConfigure";

	private DatePicker datePicker = null;

	private EditText eventEdit = null;
	
	/**
	 * Holds the picked date as year-month-day plus "T23:59"; save() appends the remaining '#'
	 * fields to it.
	 */
	private String date = "";
	
	private Button iconButton = null; 
	
	private Button overlayButton = null; 
	
	private ImageView icon = null;
	
	private ImageView overlay = null;

	TextView content = null; 
	
	private TextView title = null;
	
	EditText mAppWidgetPrefix;

	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * 1000 is also the fallback when the picker result has no "icon" extra.
	 */
	private int iconId = 1000;

	private Spinner countType;

	private int overlayId;

	/**
	 * Spinner position, used directly as the CountFacade type index and saved as the last field.
	 */
	int countMode = 0;

	/**
	 * Both are reset to 23:59 of the current day during setup, so the preview compares whole days.
	 */
	DateTime now = new DateTime();

	DateTime then = new DateTime();

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Kiwi sees each result first, and the screen's own handling runs only when Kiwi returns
		// false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent)) {

			onActivityResultExampleAppWidgetConfigureMiddle(requestCode, resultCode, intent);
		}

	}

	protected void onActivityResultExampleAppWidgetConfigureMiddle(int requestCode, int resultCode,
			Intent intent) {
		// Only the result code tells the two pickers apart; the request code is not checked.
		if (resultCode == ICON_SELECTED) {
			iconId = intent.getIntExtra("icon", 1000);
			icon.setImageResource(ResourceManager.INSTANCE.getIcon(iconId));

		} else if (resultCode == OVERLAY_SELECTED) {
			// The overlay falls back to 0 when the extra is missing.
			overlayId = intent.getIntExtra("overlay", 0);

			overlay.setImageResource(ResourceManager.INSTANCE
					.getIconOverlay(overlayId));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The activity's own setup, including super.onCreate, runs before Kiwi is told about the
		// creation.
		onCreateExampleAppWidgetConfigureMiddle(savedInstanceState);

		Kiwi.onCreate(this, true);
	}

	public Dialog onCreateDialog(int id) {

		// If Kiwi knows the dialog id, its dialog is returned; otherwise the default handling
		// applies.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {

			return dialog;
		}

		return super.onCreateDialog(id);
	}

	
  public void onCreateExampleAppWidgetConfigureMiddle(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);
		// Rebuilds today at 23:59 by joining year, month and day with '-' and appending "T23:59",
		// then parsing that string.
		now = new DateTime(now.getYear() + "-" + now.getMonthOfYear() + "-"
		+ now.getDayOfMonth() + "T23:59");
		// then starts equal to now, so the first preview count is 0.
		then = new DateTime(now);

		datePicker =
			(DatePicker) findViewById(R.id.date);
		eventEdit =
			(EditText) findViewById(R.id.event);
		iconButton = (Button) findViewById(R.id.iconButton);
		overlayButton = (Button) findViewById(R.id.overlayButton);
		icon = (ImageView) findViewById(R.id.icon);
		overlay = (ImageView) findViewById(R.id.overlay);
		content = (TextView) findViewById(R.id.content);
		
		title = (TextView) findViewById(R.id.title);
		
		 countType = (Spinner) findViewById(R.id.countType);
		countType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterview, View view,
					int pos, long id) {
				countMode = pos;
				  // A new count type recomputes the preview with the current now and then, showing
				  // the absolute value.
				  content.setText(""+Math.abs(CountFacade.INSTANCE.count(countMode,now,then)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterview) {
			}
			
			
		});
		

		final CheckBox showEventBox = (CheckBox) findViewById(R.id.showEventBox);
		showEventBox.setVisibility(View.GONE);
  
		final DateTime dateTime = new DateTime();
		
		date = dateTime.toString();
		
		// DatePicker months run from zero while Joda's run from 1 to 12, hence the -1; passing
		// this registers onDateChanged.
		datePicker.init(dateTime.getYear(),dateTime.getMonthOfYear()-1,dateTime.getDayOfMonth(),this);
		
		// Set before anything else, so backing out, or finishing below for a missing id, reports
		// cancellation.
		setResult(RESULT_CANCELED);
       
		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		// Runs only once a valid widget id is known.
		addWidgetEntry();
    }

	public void addWidgetEntry() {
		SharedPreferences prefs = getSharedPreferences(
				"com.fendeza.android.daysleft", Context.MODE_PRIVATE);

		// The counter starts at 0 when absent and goes up by one on each creation with a valid id,
		// whether or not the user saves.
		final int value = prefs.getInt("WIDGET_COUNT", 0);

		SharedPreferences.Editor edit = prefs.edit();

		edit = edit.putInt("WIDGET_COUNT", value + 1);
		edit.commit();

	}

    public void onDateChanged(final DatePicker view, final int year,
    		final int monthOfYear,
    		final int dayOfMonth) {
       
    	try {
            // Turns the picker's zero-based month back into 1 to 12 and pins the time to 23:59, to
            // match now.
            date =  year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "T23:59";
            
            // now is rebuilt from its own fields, so it keeps the day it was set to during setup.
            now = new DateTime(now.getYear() + "-" + now.getMonthOfYear() + "-"
                    + now.getDayOfMonth() + "T23:59");
            
            then = new DateTime(date);
           
			content.setText(""+Math.abs(CountFacade.INSTANCE.count(countMode,now,then)));

    	} catch(RuntimeException rte) {
            Log.v("DaysLeftWidget", "RuntimeException: " + rte.getMessage());
    	}
    }

	/**
     * Write the date string to the SharedPreferences object for this widget
     */
    static void saveDateForAppWidgetId(final Context context, 
    		final int appWidgetId,
    		final String date) {
        final SharedPreferences.Editor prefs = 
        	context.getSharedPreferences(PREFS_NAME, 0).edit();
        // One key per widget, so saving again overwrites the earlier string.
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, date);
        prefs.commit();
    }

    /**
     * Read the date string from the SharedPreferences object for this widget.
     * If there is no preference saved, "2011-01-01" is returned.
     */
    static String loadTitlePref(final Context context, final int appWidgetId) {
        final SharedPreferences prefs = 
        	context.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getString(PREF_PREFIX_KEY + appWidgetId, "2011-01-01");
    }

    static void deleteDateForAppWidgetId(final Context context, final int appWidgetId) {
        final SharedPreferences.Editor prefs = 
        	context.getSharedPreferences(PREFS_NAME, 0).edit();
        // Once the key is removed, loadTitlePref returns its default for this widget.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.commit();
    }

    public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

    public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

    public void onResume() {

		// super.onResume runs inside the helper, before Kiwi is told.
		onResumeExampleAppWidgetConfigureMiddle();
		Kiwi.onResume(this);
	}

	public void onResumeExampleAppWidgetConfigureMiddle() {
		super.onResume();
	}

	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	public void openWebURL( final String inURL ) {
	  Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

	  startActivity( browse );
	}

    public void cancel(final View view) {
    	finish();
    }

    public void donate(final View view) {
		final String url = "market://search?q=de.fendeza.android.daysleftpro";
		openWebURL(url);
	}
    
    public void save(final View view) {
		// When the button is clicked, save the string in our prefs and return that they
		// clicked OK.
		date += "#"
				+ eventEdit.getText().toString().replace('#', ' ');
		// Icon and overlay are stored as one sum, not separately, e.g. icon 1003 with overlay 2
		// saves "1005".
		date += "#"+Integer.toString(iconId+overlayId);
		date += "#"+0;
		// The string is now date#label#iconSum#0#countMode; any '#' in the label was turned into a
		// space so that the fields split cleanly.
		date += "#"+countMode;

		saveDateForAppWidgetId(
				ExampleAppWidgetConfigureMiddle.this, mAppWidgetId, date);

		// Push widget update to surface with newly set date
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		ExampleAppWidgetProviderMiddle.updateAppWidget(
				ExampleAppWidgetConfigureMiddle.this,
			appWidgetManager, 
			mAppWidgetId, 
			date);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
    }

    public void changeIcon(final View view) {

		Intent intent = new Intent(this, IconSelectActivity.class);

		// The result comes back through onActivityResult, where Kiwi gets it first.
		startActivityForResult(intent, ICON_SELECTED);
	}

	public void changeOverlay(final View view) {

		Intent intent = new Intent(this, OverlaySelectActivity.class);

		startActivityForResult(intent, OVERLAY_SELECTED);
	}
	
	public void createNote(final View view) {
        
		final CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
		
		// Without a recent enough notes app, NotesHelper.showMarketNotification is called instead
		// of showing the dialog.
		if( !helper.isNotesInstalledAndMinimumVersion() ) {
			
			NotesHelper.INSTANCE.showMarketNotification(this);
		}
		else {
			final String[] comments = new String[] {
					"Add a new Note",
					"See existing Notes",
            };
		
		
		new AlertDialog.Builder(this)
		.setTitle("Comments")
		   .setItems(comments, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		          // The '#' prefix means viewNotesIntent leaves the label unchanged, and new notes
		          // start with that tag.
		          final String title = "#"+eventEdit.getText().toString();
		          Intent noteIntent = null;
		          switch(which) {
			          case 0:
			         noteIntent = helper.createNoteIntent(title);
			        startActivity(noteIntent);
			          break;
			          case 1:
			        	  noteIntent = helper.viewNotesIntent(title);
			        	  startActivity(noteIntent);
			        	    break;
		          }
		    }
   
		  }).create().show();
		}
 	}
	
	public void createNewNote( final View view ) {
		
		Log.v("Configure", "Create New Note");
        
        CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
        // The label goes in without a '#', because createNoteIntent adds none.
        Intent noteintent = helper.createNoteIntent(eventEdit.getText().toString());
        startActivity(noteintent);
	}
	

	public void seeExistingNotes( final View view ) {
        
        Log.v("Configure", "See existing notes");
        
        CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
        // viewNotesIntent adds the '#' itself, so the filter matches the tag that createNote uses.
        Intent noteintent = helper.viewNotesIntent(eventEdit.getText().toString());
        
        startActivity(noteintent);
	}

}
