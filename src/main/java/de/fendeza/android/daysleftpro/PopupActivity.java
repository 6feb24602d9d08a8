/*
 * Shows a tap-to-close popup for a widget's event, built entirely from the extras that the widget
 * providers put on the click intent. A negative DAYS value is read as a count since the date, and
 * the stored count is then made positive. The saved values feed actions to share the count as
 * text, open the editor, open notes tagged with the event, or search the market. Kiwi is called in
 * each lifecycle step and gets the first chance at dialogs and activity results.
 */
package de.fendeza.android.daysleftpro;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class PopupActivity extends Activity {
	
	private TextView eventText, titleText, contentText, bigContentText, bigContentText2;
	/**
	 * Stays null when the intent has no EVENT extra, and share then appends "null" to its text.
	 */
	private String event = null;
    private String title = "";
	private String date;
    private int days;
    private int id = 0;
    private int icon = 1000;
    private int overlay = 0;
    private int type = 0;
    private int countMode;

    private int code = 1000;
    private boolean showEvent = false;
    /**
     * Records whether SHOW_EVENT was present at all, so that edit can forward it only when it was
     * given and a missing flag stays distinct from false.
     */
    private boolean hasEventFlag = false;
    private boolean isSince = false;
	private View popup;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		onCreatePopupActivity(icicle);
		Kiwi.onCreate(this, true);
	}

	public void onCreatePopupActivity(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.popup);

		Intent data = getIntent();
		event = data.getStringExtra("EVENT");
		date = data.getStringExtra("DATE");
		days = data.getIntExtra("DAYS", 0);
		code = data.getIntExtra("CODE", 1000);
        type = data.getIntExtra("TYPE", 0);
		countMode = data.getIntExtra("COUNT_TYPE", 0);
		// TITLE_STRING is the CountFacade description label that the provider computed when the
		// widget was last drawn.
		title = data.getStringExtra("TITLE_STRING");
		hasEventFlag = data.hasExtra("SHOW_EVENT");
		if(hasEventFlag) {
			showEvent = data.getBooleanExtra("SHOW_EVENT", false);
		}

        icon = ResourceManager.INSTANCE.getIcon(code);
        overlay = ResourceManager.INSTANCE.getIconOverlay(code);
		// "appWidgetId" is the key that AppWidgetManager.EXTRA_APPWIDGET_ID stands for, so this
		// reads the id the provider stored.
		id = data.getIntExtra("appWidgetId", 0);

        // This local String hides the int field type for the rest of the method; edit later sends
        // the int field.
        String type = CountFacade.INSTANCE.type(countMode);
        // Example: DAYS of -12 sets isSince to true and days to 12, so the big text reads "12
        // <type> since" with the formatted date below it.
        isSince = days < 0;

        days = Math.abs(days);

        findViews();
		if(event != null) {
            eventText.setText(event);
        }

        // The date lines are filled only when a DATE extra exists; the content and title views are
        // set regardless.
        if(date != null) {
            DateTime eventDate = new DateTime(date);
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            bigContentText.setText(days + (isSince ? (" " + type + " since") : (" " + type + " left until")));
            bigContentText2.setText(df.format(eventDate.toDate()));
        }
		contentText.setText("" + days);
        titleText.setText(title);

        // Tapping the popup's root view closes the activity.
        popup.setOnClickListener(new View.OnClickListener() {
 
          @Override
          public void onClick(View v) {
            finish();
        }
        });
	}
	
	@Override
    public void onResume()
    {
		// super.onResume runs inside the helper, before Kiwi is notified.
		onResumePopupActivity();
        Kiwi.onResume(this);
    }

	public void onResumePopupActivity() {
		super.onResume();
	}
	
	@Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }
    
      @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Results that Kiwi does not claim fall through to the default handling.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
	
		@Override 
		public void onAttachedToWindow() { 
			super.onAttachedToWindow(); 
			// Requests a 32-bit RGBA window format once the window is attached.
			Window window = getWindow(); 
			window.setFormat(PixelFormat.RGBA_8888); 
		}
	
	private void findViews() {
		titleText = (TextView) findViewById(R.id.title);
	    contentText = (TextView) findViewById(R.id.content);
        bigContentText = (TextView) findViewById(R.id.bigContent);
        bigContentText2 = (TextView) findViewById(R.id.bigContent2);
	    eventText = (TextView) findViewById(R.id.event);
	    popup = findViewById(R.id.popup);
	}

    /**
     * The shared text uses the same wording as the popup, followed by "\n-- " and the event, with
     * days already positive from onCreate, for example "12 <type> left until <date>" plus the
     * event line. The date string is parsed again here.
     */
    public void share(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        DateTime eventDate = new DateTime(date);
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        String type = CountFacade.INSTANCE.type(countMode);
        sendIntent.putExtra(Intent.EXTRA_TEXT, days + (isSince ? (" " + type + " since ") : (" " + type + " left until ")) + df.format(eventDate.toDate()) + "\n-- " + event);
        startActivity(Intent.createChooser(sendIntent, "Share event"));
    }

    public void donate(View view) {
        // Opens a market search URI through openWebURL and ACTION_VIEW.
        openWebURL("market://search?q=de.fendeza.android.daysleftpro");
    }

    /**
     * The editor receives the widget id, event, date, the absolute day count, the icon code, the
     * int widget type, and the count mode under the key COUNT_MODE (it arrived as COUNT_TYPE).
     */
    public void edit(View view) {
        Intent intent = new Intent(this, EditWidgetActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        intent.putExtra("EVENT", event);
        intent.putExtra("DATE", date);
        intent.putExtra("DAYS", days);
        intent.putExtra("CODE", code);
        intent.putExtra("TYPE", type);
        intent.putExtra("COUNT_MODE", countMode);
		if(hasEventFlag) {
	        intent.putExtra("SHOW_EVENT", showEvent);
		}
        startActivity(intent);
    }

    public void showNotes(View view) {
        CatchNotesHelper helper = new CatchNotesHelper(getApplicationContext());
        // A missing or outdated notes app leads to the install prompt; otherwise notes are opened
        // for the event name prefixed with '#'.
        if(!helper.isNotesInstalledAndMinimumVersion()) {
            NotesHelper.INSTANCE.showMarketNotification(this);
        } else {
            startActivity(helper.viewNotesIntent("#"+event));
        }

    }

    /**
     * The string is parsed into a Uri and viewed with ACTION_VIEW; no check is made that any app
     * can handle it.
     */
    public void openWebURL( String inURL ) {
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );

        startActivity( browse );
    }
	
    @Override
    public void onStart()
    {    
        super.onStart();
        Kiwi.onStart(this);
    }  
    
    @Override
    public void onPause()
    {
        super.onPause();
        Kiwi.onPause(this);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        Kiwi.onStop(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }  
}
