/*
 * Runs the home-screen widget that uses the big layout. It reads the same per-widget '#'-separated
 * string as the big2 widget, but shows the date alone in the memo view and the description cut to
 * 12 characters in its own view. A tap opens PopupActivity tagged with WidgetType.WIDE. Deleting
 * widgets cancels the update alarm broadcast to ExampleBroadcastReceiver, removes each stored
 * string and lowers the shared WIDGET_COUNT preference, and enabling or disabling the provider
 * enables that receiver.
 */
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

import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class ExampleAppWidgetProviderWide extends AppWidgetProvider {
    private static final String TAG = "ExampleAppWidgetProviderWide";
    public static final String DAYS_LEFT = "days left";
    public static final String DAYS_SINCE = "days since";


    public static final CustomFontApply font=CustomFontApply.getInstance();


    /**
     * Fields of the reloaded string: 0 is the date, 1 the description, 2 the icon code (3002 by
     * default) and 4 the count type (0 by default). The code is parsed before the try block, so a
     * bad value there is not turned into the "Error" text.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId, String title) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.big);

        String dateStringFull = ExampleAppWidgetConfigure.loadTitlePref(context, appWidgetId);

        String parts[] = dateStringFull.split("#");
        String date = parts[0];
        int code = 3002;
        if(parts.length > 2)
            code = Integer.parseInt(parts[2]);

        Log.v("DaysLeftWidget", "Update widget " + appWidgetId + " date: " + dateStringFull);
        // An empty stored date skips the update entirely and the widget keeps its previous views.
        if (date != null && !date.equals("")) {
            try {
                DateTime today = new DateTime();
                DateTime compareDay = new DateTime(parts[0]);
                int icon = ResourceManager.INSTANCE.getIcon(code);
                int iconOverlay = ResourceManager.INSTANCE.getIconOverlay(code);

                String descr = "";
                if(parts.length>1) {
                    descr = parts[1];
                }

                int countType = 0;
                if(parts.length > 4) countType = Integer.parseInt(parts[4]);


                views.setTextViewText(R.id.title, CountFacade.INSTANCE.descriptionLabel(countType, today, compareDay));
                // absCount supplies the unsigned figure shown on screen, while the DAYS extra
                // below still carries the signed count that PopupActivity uses to tell "left" from
                // "since".
                views.setTextViewText(R.id.content, "" + CountFacade.INSTANCE.absCount(countType, today, compareDay));
                views.setImageViewResource(R.id.icon, icon);

                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                views.setTextViewText(R.id.memo, "" + df.format(compareDay.toDate()));
                // Example: "Summer holiday trip" has 19 characters and is shown as "Summer holid";
                // descriptions of 12 characters or fewer appear unchanged.
                views.setTextViewText(R.id.image, descr.length() > 12 ? descr.substring(0, 12) : descr);
                // A non-positive overlay code leaves the overlay view as the layout sets it.
                if(iconOverlay > 0)
                    views.setImageViewResource(R.id.overlay, iconOverlay);

                final Intent clickIntent = new Intent(context.getApplicationContext(), PopupActivity.class);
                // The widget id as action makes each widget's PendingIntent distinct despite the
                // shared request code 1, because extras are not part of intent matching;
                // FLAG_UPDATE_CURRENT then refreshes that widget's extras on every update.
                clickIntent.setAction("" + appWidgetId);
                clickIntent.putExtra("DATE", parts[0]);
                clickIntent.putExtra("DAYS", CountFacade.INSTANCE.count(countType, today, compareDay));
                clickIntent.putExtra("CODE", code);
                clickIntent.putExtra("EVENT", descr);
                clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                clickIntent.putExtra("TYPE", WidgetType.WIDE.getId());
                clickIntent.putExtra("COUNT_TYPE", countType);
                clickIntent.putExtra("TITLE_STRING", CountFacade.INSTANCE.descriptionLabel(countType, today, compareDay));

                final PendingIntent clickPI = PendingIntent.getActivity(context.getApplicationContext(),
                        1, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.main, clickPI);

            } catch (RuntimeException e) {
                // Parse failures from Joda or from the count type replace the count with "Error",
                // and the partly filled views are still pushed.
                views.setTextViewText(R.id.content, "Error");
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }





    /**
     * Only the first id feeds the cancel intent, and its extra does not affect matching; the alarm
     * is found by receiver, action and request code 0.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds.length > 0) {
            Intent intent = new Intent(context, ExampleBroadcastReceiver.class);
            intent.setAction("de.fendeza.android.daysleftpro.UPDATE");
            intent.putExtra("APPWIDGET_ID", "" + appWidgetIds[0]);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pIntent);
        }

        // Every deleted id clears its stored date and decrements WIDGET_COUNT by one.
        for (int appWidgetID : appWidgetIds) {
            ExampleAppWidgetConfigure.deleteDateForAppWidgetId(context, appWidgetID);
            removeWidgetEntry(context);
        }

    }

    /**
     * Mirrors onEnabled, leaving the receiver component enabled.
     */
    @Override
    public void onDisabled(Context context) {
        context.getPackageManager().
            setComponentEnabledSetting
                (new ComponentName("de.fendeza.android.daysleftpro",
                "de.fendeza.android.daysleftpro.ExampleBroadcastReceiver"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

    }

    @Override
    public void onEnabled(Context context) {
        context.getPackageManager().
            setComponentEnabledSetting
                (new ComponentName("de.fendeza.android.daysleftpro",
                    "de.fendeza.android.daysleftpro.ExampleBroadcastReceiver"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, ExampleAppWidgetConfigure.loadTitlePref(context, appWidgetId));
        }
    }

    /**
     * Decrements the shared WIDGET_COUNT value and never lets it fall below zero, so 3 becomes 2
     * but 0 stays 0. commit persists the value before returning.
     */
    public void removeWidgetEntry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.fendeza.android.daysleft", Context.MODE_PRIVATE);
        int widgetCount = prefs.getInt("WIDGET_COUNT", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        widgetCount--;
        if(widgetCount < 0)
            widgetCount = 0;
        prefsEditor.putInt("WIDGET_COUNT", widgetCount);
        prefsEditor.commit();
    }
}
