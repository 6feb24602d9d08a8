/*
 * Robolectric tests of the four widget sizes, driven the way the home screen and the user drive
 * them. Records reach a widget through its configure screen, through the popup's Edit, or by
 * writing them directly and calling onUpdate. The tests then check what each widget draws, the
 * extras its tap sends to the popup and the record format. They also cover cancel, event
 * truncation, default and unreadable records, deletion with the WIDGET_COUNT counter, and redraws
 * on the update broadcast and date change. Joda's clock is moved forward for the redraw test and
 * restored after every test.
 */
package de.fendeza.android.daysleftpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends HomeScreen {

    @After
    public void tearDown() {
        // Puts back Joda's system clock after the fixed clock of the redraw test, so later tests
        // count from the real date.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static String medium(DateTime date) {
        // Matches the popup's and memo's date format in the default locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date.toDate());
    }

    private static String recordDate(DateTime date) {
        // Builds dates in the same unpadded "year-month-dayT23:59" form that onDateChanged writes,
        // so stored records match saved ones.
        return date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth() + "T23:59";
    }

    private int widgetCount() {
        // Same file and key that ExampleAppWidgetConfigure.addWidgetEntry increments.
        return app.getSharedPreferences("com.fendeza.android.daysleft", Context.MODE_PRIVATE).getInt("WIDGET_COUNT", 0);
    }

    /** Stores a widget's record and draws it again. */
    private void store(int id, String record) {
        // Writing the record directly skips the configure screen, so WIDGET_COUNT stays unchanged.
        ExampleAppWidgetConfigure.saveDateForAppWidgetId(app, id, record);
        // Redraws only this widget, as an update broadcast would.
        home.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });
    }

    /** Places a widget, enters date and event on its configure screen and saves. */
    private int placeAndSave(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout,
            Class<? extends Activity> screen, int days, String event) {
        int id = place(provider, layout);
        Activity configure = configure(screen, id);
        enter(configure, daysFromNow(days), event);
        // Save stores the record, redraws the widget and finishes the screen.
        click(configure, "Save");
        return id;
    }

    @Test
    public void normalWidgetShowsCountLabelIconOverlayAndOpensThePopup() throws Exception {
        int id = place(ExampleAppWidgetProvider.class, R.layout.main);
        ExampleAppWidgetConfigure screen = configure(ExampleAppWidgetConfigure.class, id);
        enter(screen, daysFromNow(10), "Holiday");
        // Icon position 2 and overlay position 4.
        pick(screen, "Icon", 2);
        pick(screen, "Overlay", 4);
        click(screen, "Save");

        assertEquals("10", shown(id, R.id.content));
        assertEquals("days left", shown(id, R.id.title));
        assertEquals(R.drawable.green, drawable(home.getViewFor(id).findViewById(R.id.icon)));
        assertEquals(R.drawable.o_bookmark, drawable(home.getViewFor(id).findViewById(R.id.overlay)));
        Intent popup = tap(id, R.id.widget);
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(10, popup.getIntExtra("DAYS", 0));
        assertEquals("Holiday", popup.getStringExtra("EVENT"));
        // 3005 is icon code 3000 plus overlay code 5, as the pickers returned them.
        assertEquals(3005, popup.getIntExtra("CODE", 0));
        // TYPE tells the popup which widget size opened it.
        assertEquals(WidgetType.NORMAL.getId(), popup.getIntExtra("TYPE", -1));
    }

    @Test
    public void middleWidgetShowsDateAndEventInItsMemo() {
        DateTime then = daysFromNow(3);
        int id = placeAndSave(ExampleAppWidgetProviderMiddle.class, R.layout.big2,
                ExampleAppWidgetConfigureMiddle.class, 3, "Dentist");

        assertEquals("days left", shown(id, R.id.title));
        assertEquals("3", shown(id, R.id.content));
        // The memo holds the MEDIUM date, a new line, then the event.
        assertEquals(medium(then) + "\nDentist", shown(id, R.id.memo));
        assertEquals(R.drawable.red, drawable(home.getViewFor(id).findViewById(R.id.icon)));
        // The middle and wide layouts have no R.id.widget, so the tap goes to R.id.main.
        Intent popup = tap(id, R.id.main);
        assertEquals(WidgetType.MIDDLE.getId(), popup.getIntExtra("TYPE", -1));
        assertEquals("Dentist", popup.getStringExtra("EVENT"));
    }

    @Test
    public void wideWidgetShowsDateAndTheEventsFirstTwelveCharacters() {
        DateTime then = daysFromNow(-4);
        int id = placeAndSave(ExampleAppWidgetProviderWide.class, R.layout.big,
                ExampleAppWidgetConfigureWide.class, -4, "Summer holidays abroad");

        assertEquals("days since", shown(id, R.id.title));
        assertEquals("4", shown(id, R.id.content));
        assertEquals(medium(then), shown(id, R.id.memo));
        // The wide widget shows only the first 12 characters of the event.
        assertEquals("Summer holid", shown(id, R.id.image));
        Intent popup = tap(id, R.id.main);
        assertEquals(WidgetType.WIDE.getId(), popup.getIntExtra("TYPE", -1));
        assertEquals("Summer holidays abroad", popup.getStringExtra("EVENT"));
    }

    @Test
    public void hugeWidgetShowsTheStoredDefaultUntilEditedThroughItsPopup() {
        int id = place(ExampleAppWidgetProviderHuge.class, R.layout.huge);
        // With no record the default date 2011-01-01 is used. The expected count is computed from
        // today and negated, because the past gives a negative count.
        int since = -CountFacade.INSTANCE.count(0, new DateTime(), new DateTime("2011-01-01"));
        assertEquals(since + " days since", shown(id, R.id.title));
        assertEquals("", shown(id, R.id.content));

        PopupActivity popup = start(PopupActivity.class, tap(id, R.id.widget));
        // The huge widget has no configure screen, so it is edited through the popup's Edit.
        click(popup, "Edit");
        EditWidgetActivity edit = start(EditWidgetActivity.class, nextStarted());
        enter(edit, daysFromNow(7), "Graduation ceremony day");
        click(edit, "Save");

        assertEquals("7 days left", shown(id, R.id.title));
        // The huge widget keeps 16 characters of the event.
        assertEquals("Graduation cerem", shown(id, R.id.content));
        assertEquals(WidgetType.HUGE.getId(), tap(id, R.id.widget).getIntExtra("TYPE", -1));
    }

    @Test
    public void configureScreenCountsLiveStoresTheRecordAndReturnsTheId() throws Exception {
        int id = place(ExampleAppWidgetProvider.class, R.layout.main);
        ExampleAppWidgetConfigure screen = configure(ExampleAppWidgetConfigure.class, id);
        // Opening the configure screen already counted the widget once.
        assertEquals(1, widgetCount());
        DateTime then = daysFromNow(21);
        // The '#' in the event must not split the record.
        enter(screen, then, "Trip#Rome");
        // The live count shows 21 days before the count type changes.
        assertEquals("21", text(screen, R.id.content));
        ((Spinner) screen.findViewById(R.id.countType)).setSelection(2);
        // Runs the looper so the spinner's selection callback fires; type 2 is weeks, and 21 days
        // gives 3 weeks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(screen, R.id.content));
        // Icon position 4 gives code 5000 and overlay position 0 gives 1, stored together as 5001.
        pick(screen, "Icon", 4);
        pick(screen, "Overlay", 0);
        ((CheckBox) screen.findViewById(R.id.showEventBox)).setChecked(true);
        click(screen, "Save");

        // Fields in order: date, event with '#' replaced by a space, code, show-event flag 1,
        // count mode 2.
        assertEquals(recordDate(then) + "#Trip Rome#5001#1#2",
                ExampleAppWidgetConfigure.loadTitlePref(app, id));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
        assertEquals("3", shown(id, R.id.content));
        // With show-event ticked, the normal widget's title shows the first 8 characters of the
        // event.
        assertEquals("Trip Rom", shown(id, R.id.title));
    }

    @Test
    public void configureScreensCancelOrCloseWithoutAWidgetId() {
        Class<?>[] screens = { ExampleAppWidgetConfigure.class, ExampleAppWidgetConfigureMiddle.class,
                ExampleAppWidgetConfigureWide.class };
        for (Class<?> screen : screens) {
            // Widget 7 has no record; Cancel returns RESULT_CANCELED and stores nothing, so the
            // default date still comes back.
            Activity cancelled = configure(screen.asSubclass(Activity.class), 7);
            click(cancelled, "Cancel");
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
            assertTrue(cancelled.isFinishing());
            assertEquals("2011-01-01", ExampleAppWidgetConfigure.loadTitlePref(app, 7));
            // Without a widget id extra, each screen finishes during onCreate.
            assertTrue(start(screen.asSubclass(Activity.class), new Intent()).isFinishing());
        }
    }

    @Test
    public void eachWidgetCutsTheEventToItsRoomAndTheNormalOneShowsItOnlyWhenTicked() {
        String event = "Anniversary of our wedding";
        int normal = place(ExampleAppWidgetProvider.class, R.layout.main);
        int ticked = place(ExampleAppWidgetProvider.class, R.layout.main);
        int wide = place(ExampleAppWidgetProviderWide.class, R.layout.big);
        int huge = place(ExampleAppWidgetProviderHuge.class, R.layout.huge);
        // The show-event flag and count mode are appended below for each widget.
        String record = recordDate(daysFromNow(30)) + "#" + event + "#1000#";
        // Count mode 1 is weekdays, hence "wd left".
        store(normal, record + "0#1");
        store(ticked, record + "1#1");
        store(wide, record + "0#0");
        store(huge, record + "0#0");

        assertEquals("wd left", shown(normal, R.id.title));
        // The ticked normal widget shows 8 characters, the wide 12 and the huge 16.
        assertEquals("Annivers", shown(ticked, R.id.title));
        assertEquals("Anniversary ", shown(wide, R.id.image));
        assertEquals("Anniversary of o", shown(huge, R.id.content));
        // The popup is told whether the event is to be shown.
        assertTrue(tap(ticked, R.id.widget).getBooleanExtra("SHOW_EVENT", false));
    }

    @Test
    public void aRecordWithOnlyADateUsesTheDefaultsAndAnUnreadableDateShowsError() {
        int id = place(ExampleAppWidgetProvider.class, R.layout.main);
        int broken = place(ExampleAppWidgetProviderMiddle.class, R.layout.big2);
        // A record holding only a date, with no event, code, flag or mode.
        store(id, recordDate(daysFromNow(-2)));
        // "someday" cannot be parsed as a date.
        store(broken, "someday#Party#1000#0#0");

        assertEquals("2", shown(id, R.id.content));
        assertEquals("days since", shown(id, R.id.title));
        assertEquals(R.drawable.green, drawable(home.getViewFor(id).findViewById(R.id.icon)));
        // Without a code in the record the widget falls back to these icon and overlay drawables.
        assertEquals(R.drawable.o_appoint, drawable(home.getViewFor(id).findViewById(R.id.overlay)));
        // No event in the record means no EVENT extra on the popup intent.
        assertFalse(tap(id, R.id.widget).hasExtra("EVENT"));
        // An unreadable date makes the widget show "Error" in place of a count.
        assertEquals("Error", shown(broken, R.id.content));
    }

    @Test
    public void editFillsTheScreenWithTheWidgetsValuesAndRedrawsItsWidget() throws Exception {
        int id = place(ExampleAppWidgetProviderWide.class, R.layout.big);
        ExampleAppWidgetConfigureWide screen = configure(ExampleAppWidgetConfigureWide.class, id);
        enter(screen, daysFromNow(40), "Summer holidays abroad");
        ((Spinner) screen.findViewById(R.id.countType)).setSelection(3);
        // Count type 3 is months; idling lets the selection callback run.
        shadowOf(Looper.getMainLooper()).idle();
        // Icon position 1 gives blue and overlay position 6 gives o_cal, which Edit must show
        // again.
        pick(screen, "Icon", 1);
        pick(screen, "Overlay", 6);
        click(screen, "Save");
        String record = ExampleAppWidgetConfigure.loadTitlePref(app, id);

        click(start(PopupActivity.class, tap(id, R.id.main)), "Edit");
        EditWidgetActivity edit = start(EditWidgetActivity.class, nextStarted());
        // Reads the edit screen's datePicker field directly.
        assertEquals(daysFromNow(40).getDayOfMonth(), edit.datePicker.getDayOfMonth());
        assertEquals("Summer holidays abroad", text(edit, R.id.event));
        assertEquals(3, ((Spinner) edit.findViewById(R.id.countType)).getSelectedItemPosition());
        assertEquals(R.drawable.blue, drawable(edit.findViewById(R.id.icon)));
        assertEquals(R.drawable.o_cal, drawable(edit.findViewById(R.id.overlay)));
        // The show-event box is hidden when editing a wide widget.
        assertEquals(View.GONE, edit.findViewById(R.id.showEventBox).getVisibility());
        click(edit, "Save");
        // Saving an unchanged edit writes back the identical record.
        assertEquals(record, ExampleAppWidgetConfigure.loadTitlePref(app, id));

        click(start(PopupActivity.class, tap(id, R.id.main)), "Edit");
        edit = start(EditWidgetActivity.class, nextStarted());
        enter(edit, daysFromNow(12), "Trip");
        ((Spinner) edit.findViewById(R.id.countType)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, "Save");
        assertEquals("12", shown(id, R.id.content));
        assertEquals("Trip", shown(id, R.id.image));
        // Editing through the popup does not add to WIDGET_COUNT; only the first configure screen
        // did.
        assertEquals(1, widgetCount());
    }

    @Test
    public void editKeepsTheNormalWidgetsShowEventBoxAndCancelChangesNothing() {
        int id = place(ExampleAppWidgetProvider.class, R.layout.main);
        String record = recordDate(daysFromNow(6)) + "#Concert#1000#1#0";
        store(id, record);
        click(start(PopupActivity.class, tap(id, R.id.widget)), "Edit");
        EditWidgetActivity edit = start(EditWidgetActivity.class, nextStarted());
        CheckBox box = (CheckBox) edit.findViewById(R.id.showEventBox);
        // For a normal widget the box stays visible, ticked from the record's flag 1.
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());

        enter(edit, daysFromNow(1), "Other");
        click(edit, "Cancel");
        assertTrue(edit.isFinishing());
        // Cancel leaves the stored record unchanged.
        assertEquals(record, ExampleAppWidgetConfigure.loadTitlePref(app, id));
        // The record was written by store(), so no screen ever counted this widget.
        assertEquals(0, widgetCount());
    }

    @Test
    public void removingWidgetsDropsTheirRecordsAndTheCountStopsAtZero() {
        int normal = placeAndSave(ExampleAppWidgetProvider.class, R.layout.main,
                ExampleAppWidgetConfigure.class, 5, "Exam");
        int middle = placeAndSave(ExampleAppWidgetProviderMiddle.class, R.layout.big2,
                ExampleAppWidgetConfigureMiddle.class, 5, "Exam");
        int wide = placeAndSave(ExampleAppWidgetProviderWide.class, R.layout.big,
                ExampleAppWidgetConfigureWide.class, 5, "Exam");
        int huge = place(ExampleAppWidgetProviderHuge.class, R.layout.huge);
        // The huge widget has no configure screen, so its record is written directly and the count
        // stays at 3.
        ExampleAppWidgetConfigure.saveDateForAppWidgetId(app, huge, "2030-01-01#Exam");
        assertEquals(3, widgetCount());

        // Expected counts after each removal; removing the huge widget leaves the count at 0, not
        // -1.
        int[] counts = { 2, 1, 0, 0 };
        int[] ids = { normal, middle, wide, huge };
        for (int i = 0; i < ids.length; i++) {
            home.getAppWidgetProviderFor(ids[i]).onDeleted(app, new int[] { ids[i] });
            // Deleting a widget removes its record, so the default date is read again.
            assertEquals("2011-01-01", ExampleAppWidgetConfigure.loadTitlePref(app, ids[i]));
            assertEquals(counts[i], widgetCount());
        }
    }

    @Test
    public void updateAndDateChangeDrawEveryWidgetWithTheNewDaysCount() {
        String record = recordDate(daysFromNow(10)) + "#Exam#1000#0#0";
        int[] ids = { place(ExampleAppWidgetProvider.class, R.layout.main),
                place(ExampleAppWidgetProviderMiddle.class, R.layout.big2),
                place(ExampleAppWidgetProviderWide.class, R.layout.big),
                place(ExampleAppWidgetProviderHuge.class, R.layout.huge) };
        for (int id : ids) {
            // Records are stored without redrawing; only the broadcasts below redraw the widgets.
            ExampleAppWidgetConfigure.saveDateForAppWidgetId(app, id, record);
        }
        // The receiver must be enabled for the broadcasts below to reach it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ExampleBroadcastReceiver.class)));
        String[] actions = { "de.fendeza.android.daysleftpro.UPDATE", Intent.ACTION_DATE_CHANGED };
        // Day 1 sends the app's own UPDATE action and day 2 sends ACTION_DATE_CHANGED, each after
        // moving the clock forward by that many days.
        for (int day = 1; day <= actions.length; day++) {
            // 86400000 ms is one day; fixing Joda's clock moves every new DateTime() the widgets
            // create.
            DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + day * 86400000L);
            app.sendBroadcast(new Intent(actions[day - 1]));
            // Runs the looper so the broadcast is delivered and the widgets are redrawn.
            shadowOf(Looper.getMainLooper()).idle();
            // A record 10 days ahead reads 9 after one day and 8 after two.
            String left = String.valueOf(10 - day);
            assertEquals(left, shown(ids[0], R.id.content));
            assertEquals(left, shown(ids[1], R.id.content));
            assertEquals(left, shown(ids[2], R.id.content));
            // The huge widget shows its count in the title rather than in content.
            assertEquals(left + " days left", shown(ids[3], R.id.title));
        }
    }
}
