package de.fendeza.android.daysleftpro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import org.joda.time.DateTime;

/**
 * Provider for the normal-size widget. Each update reads the widget's '#'-separated record and
 * draws the count, label, icon and overlay.
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "ExampleAppWidgetProvider";

	public static final String DAYS_SINCE = "days since";

	public static final String DAYS_LEFT = "days left";

    /**
     * The date argument is not read; the record is always reloaded from preferences by widget id.
     * Fields are 0 date, 1 event, 2 icon code, 3 showEvent, 4 count type, and missing trailing
     * fields keep the defaults below.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, String date) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);
        String dateString = ExampleAppWidgetConfigure.loadTitlePref(context, appWidgetId);
        String[] splitDate = dateString.split("#");
        dateString = splitDate[0];
        int code = 3002;
        int countType = 0;
        if (splitDate.length > 2) {
        	code = Integer.parseInt(splitDate[2]);
        }
        // An empty date skips the whole update, including the final push to the widget manager.
        if (dateString != null && !dateString.equals("")) {
        	try {

        		DateTime now = new DateTime();
     		DateTime then = new DateTime(splitDate[0]);

     		if (splitDate.length > 4) {
        		countType = Integer.parseInt(splitDate[4]);
     		}
     		int days = CountFacade.INSTANCE.count(countType, now, then);

     		int resourceId = ResourceManager.INSTANCE.getIcon(code);
     		int overlayIcon = ResourceManager.INSTANCE.getIconOverlay(code);

            boolean showEvent = false;
            if (splitDate.length > 3) {
            	showEvent = splitDate[3].equals("1");

            }

            Intent intent = new Intent(context.getApplicationContext(), PopupActivity.class);
            // A per-widget action keeps the PendingIntents distinct. All widgets use request code
            // 1, so if only the extras differed, FLAG_UPDATE_CURRENT would make every widget share
            // one intent carrying the last widget's extras.
            intent.setAction(""+appWidgetId);
            intent.putExtra("DATE", splitDate[0]);
            intent.putExtra("DAYS", CountFacade.INSTANCE.count(countType, now, then));
            intent.putExtra("CODE",code );
            intent.putExtra("SHOW_EVENT", showEvent);
            intent.putExtra("TYPE", WidgetType.NORMAL.getId());
            intent.putExtra("COUNT_TYPE", countType);
            intent.putExtra("TITLE_STRING", CountFacade.INSTANCE.descriptionLabel(countType, now, then));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            String description = "";
            if (splitDate.length > 1) {
            	description = splitDate[1];
                intent.putExtra("EVENT", description);
            }

            // With showEvent the title is the event cut to 8 characters, e.g. "Birthday party"
            // shows "Birthday". Otherwise the title is the count label.
            views.setTextViewText(R.id.title, showEvent ? description.length() > 7 ?  description.substring(0, 8) : description : CountFacade.INSTANCE.descriptionLabel(countType, now, then));


            views.setTextViewText(R.id.content, ""+Math.abs(days));
            views.setImageViewResource(R.id.icon, resourceId);

            // An overlay is set only for a positive resource id. Otherwise the layout's own
            // overlay stays.
            if (overlayIcon > 0) {
                views.setImageViewResource(R.id.overlay, overlayIcon);
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget, pendingIntent);


    	} catch (RuntimeException e) {
    		// A malformed date or count field puts "Error" in the content, and the views are still
    		// pushed.
    		views.setTextViewText(R.id.content, "Error");
    	}


        appWidgetManager.updateAppWidget(appWidgetId, views);
        }     }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Extras take no part in PendingIntent matching. This therefore cancels the alarm with the
        // same component, action and request code 0, whichever id is put in the extra.
        if (appWidgetIds.length > 0) {
            Intent intent = new Intent(context, ExampleBroadcastReceiver.class);
            intent.setAction("de.fendeza.android.daysleftpro.UPDATE");
            intent.putExtra("APPWIDGET_ID", "" + appWidgetIds[0]);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);

        }

        int N = appWidgetIds.length;
        // Each deleted widget loses its record and lowers the counter by one.
        for (int i=0; i<N; i++) {
            ExampleAppWidgetConfigure.deleteDateForAppWidgetId(context, appWidgetIds[i]);
            removeWidgetEntry(context);
        }

    }

    @Override
    public void onDisabled(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                        new ComponentName("de.fendeza.android.daysleftpro", "de.fendeza.android.daysleftpro.ExampleBroadcastReceiver"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onEnabled(Context context) {
         // Enables the update receiver without killing the app process.
         PackageManager pm = context.getPackageManager();
         pm.setComponentEnabledSetting(
                 new ComponentName("de.fendeza.android.daysleftpro", "de.fendeza.android.daysleftpro.ExampleBroadcastReceiver"),
                 PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                 PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];

            updateAppWidget(context, appWidgetManager, appWidgetId, ExampleAppWidgetConfigure.loadTitlePref(context, appWidgetId));
        }
    }
    /**
     * Lowers the shared widget counter but never below zero, e.g. 0 stays 0.
     */
    public void removeWidgetEntry(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("com.fendeza.android.daysleft",
				Context.MODE_PRIVATE);
		int widgetCount = prefs.getInt("WIDGET_COUNT", 0);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		widgetCount--;
		if (widgetCount < 0) {
			widgetCount = 0;
		}
		prefsEditor.putInt("WIDGET_COUNT", widgetCount);
		prefsEditor.commit();
		Log.v("DAYS_LEFT", "reduced count to " + widgetCount);

	}

}
