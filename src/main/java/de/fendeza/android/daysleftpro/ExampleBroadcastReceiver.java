/*
 * On any broadcast, asks each widget provider to redraw the widget ids placed for its own class.
 */
package de.fendeza.android.daysleftpro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Draws every placed widget again, so that each count follows the calendar.
 */
public class ExampleBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// New provider instances serve only as receivers for onUpdate.
		AppWidgetProvider[] providers = { new ExampleAppWidgetProvider(),
				new ExampleAppWidgetProviderMiddle(), new ExampleAppWidgetProviderWide(),
				new ExampleAppWidgetProviderHuge() };
		for (AppWidgetProvider provider : providers) {
			// The ComponentName for each provider class limits the ids to that provider's widgets.
			provider.onUpdate(context, appWidgetManager,
					appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass())));
		}
	}
}
