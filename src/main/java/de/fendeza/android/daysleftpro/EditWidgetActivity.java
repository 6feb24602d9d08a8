/*
 * Reopens the configuration screen for a widget that is already placed and fills it from the
 * intent's extras. Those extras are the date, the icon and overlay derived from one code, the
 * count mode, the event text and an optional show-event flag. Saving adds no widget entry and
 * redraws the widget through the provider that matches the TYPE extra.
 */
package de.fendeza.android.daysleftpro;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.joda.time.DateTime;

/**
 * Edits a placed widget from its popup: the configuration screen, filled with the widget's values.
 */
public class EditWidgetActivity extends ExampleAppWidgetConfigure {

	@Override
	public void onCreateExampleAppWidgetConfigure(final Bundle savedInstanceState) {
		// Runs the base setup first, so the values below replace its defaults.
		super.onCreateExampleAppWidgetConfigure(savedInstanceState);

		Intent data = getIntent();

		final DateTime dateTime = new DateTime(data.getStringExtra("DATE"));
		// Joda months run from 1 and DatePicker months from 0, so March arrives as 3 and is passed
		// as 2.
		datePicker.updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

		// A missing CODE falls back to 1000; both the icon and overlay ids are derived from this
		// one value.
		int code = data.getIntExtra("CODE", 1000);
		iconId = ResourceManager.INSTANCE.getIconId(code);
		overlayId = ResourceManager.INSTANCE.getOverlayId(code);
		icon.setImageResource(ResourceManager.INSTANCE.getIcon(iconId));
		int overlayIcon = ResourceManager.INSTANCE.getIconOverlay(overlayId);
		// Only a positive resource is applied; otherwise the overlay view keeps its current image.
		if (overlayIcon > 0) {
			overlay.setImageResource(overlayIcon);
		}

		countMode = data.getIntExtra("COUNT_MODE", 0);
		// The spinner position is the count mode itself.
		countType.setSelection(countMode);
		eventEdit.setText(data.getStringExtra("EVENT"));

		if (data.hasExtra("SHOW_EVENT")) {
			showEventBox.setChecked(data.getBooleanExtra("SHOW_EVENT", false));
		} else {
			// Without a SHOW_EVENT extra the checkbox is hidden.
			showEventBox.setVisibility(View.GONE);
		}
	}

	/** An edit is no new widget. */
	@Override
	public void addWidgetEntry() {
	}

	@Override
	void updateAppWidget(final AppWidgetManager appWidgetManager) {
		// A missing TYPE reads as 0, and any type not listed falls to the basic provider.
		switch (WidgetType.fromId(getIntent().getIntExtra("TYPE", 0))) {
		case MIDDLE:
			ExampleAppWidgetProviderMiddle.updateAppWidget(this, appWidgetManager, mAppWidgetId, date);
			break;
		case WIDE:
			ExampleAppWidgetProviderWide.updateAppWidget(this, appWidgetManager, mAppWidgetId, date);
			break;
		case HUGE:
			ExampleAppWidgetProviderHuge.updateAppWidget(this, appWidgetManager, mAppWidgetId, date);
			break;
		default:
			ExampleAppWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId, date);
		}
	}
}
