/*
 * Robolectric tests of the screens around the widgets. They cover the icon and overlay pickers,
 * the popup for future and past dates with its share, donate and close actions, and the Notes
 * button when the notes app is absent, too old or new enough. They also cover the install screen
 * and the not-licensed dialog that every activity shows on start.
 */
package de.fendeza.android.daysleftpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends HomeScreen {

    /**
     * Places a normal widget, saves a date this many days ahead (negative for the past) with the
     * event, and returns the widget id.
     */
    private int placeNormal(int days, String event) {
        int id = place(ExampleAppWidgetProvider.class, R.layout.main);
        ExampleAppWidgetConfigure screen = configure(ExampleAppWidgetConfigure.class, id);
        enter(screen, daysFromNow(days), event);
        click(screen, "Save");
        return id;
    }

    /**
     * Registers a fake package under the notes app's name, so CatchNotesHelper finds it at the
     * given version.
     */
    private void installCatchNotes(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.threebanana.notes";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void iconPickerShowsTheTenColoursAndReturnsTheTappedOne() throws Exception {
        // Widget id 1 belongs to no placed widget; the pickers do not need a real one.
        ExampleAppWidgetConfigureMiddle screen = configure(ExampleAppWidgetConfigureMiddle.class, 1);
        Activity picker = pick(screen, "Icon", 3);

        GridView grid = (GridView) picker.findViewById(R.id.iconSelect);
        // Ten icons, positions 0 to 9, the last being yellow.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(R.drawable.yellow, drawable(grid.getAdapter().getView(9, null, grid)));
        assertEquals(1, shadowOf(picker).getResultCode());
        // The picker answers with result code 1, ICON_SELECTED, and code 4000 for position 3; the
        // configure screen then shows darkgreen.
        assertEquals(4000, shadowOf(picker).getResultIntent().getIntExtra("icon", 0));
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.darkgreen, drawable(screen.findViewById(R.id.icon)));
    }

    @Test
    public void overlayPickerShowsEverySymbolAndReturnsTheTappedOne() throws Exception {
        ExampleAppWidgetConfigureWide screen = configure(ExampleAppWidgetConfigureWide.class, 1);
        Activity picker = pick(screen, "Overlay", 28);

        GridView grid = (GridView) picker.findViewById(R.id.iconSelect);
        // The grid has one cell for each entry of ResourceManager.overlays.
        assertEquals(ResourceManager.INSTANCE.overlays.length, grid.getAdapter().getCount());
        assertEquals(R.drawable.o_address, drawable(grid.getAdapter().getView(0, null, grid)));
        assertEquals(2, shadowOf(picker).getResultCode());
        // Result code 2 is OVERLAY_SELECTED, and position 28 comes back as 29.
        assertEquals(29, shadowOf(picker).getResultIntent().getIntExtra("overlay", 0));
        assertEquals(R.drawable.o_heart, drawable(screen.findViewById(R.id.overlay)));
    }

    @Test
    public void popupTellsTheCountSharesItAndClosesOnATap() {
        DateTime then = daysFromNow(5);
        // The popup formats the date in the default locale's MEDIUM style, so the expected text is
        // built the same way.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(then.toDate());
        PopupActivity popup = start(PopupActivity.class, tap(placeNormal(5, "Party"), R.id.widget));
        assertEquals("days left", text(popup, R.id.title));
        assertEquals("5", text(popup, R.id.content));
        assertEquals("5 days left until", text(popup, R.id.bigContent));
        assertEquals(date, text(popup, R.id.bigContent2));
        assertEquals("Party", text(popup, R.id.event));

        click(popup, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the big count line, the date, then a new line with "-- " and the
        // event.
        assertEquals("5 days left until " + date + "\n-- Party", send.getStringExtra(Intent.EXTRA_TEXT));

        click(popup, "Donate");
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=de.fendeza.android.daysleftpro", market.getDataString());

        // A tap anywhere on the popup's root view closes it.
        popup.findViewById(R.id.popup).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupOfAPastDateSaysSince() {
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(daysFromNow(-3).toDate());
        PopupActivity popup = start(PopupActivity.class, tap(placeNormal(-3, "Move"), R.id.widget));
        assertEquals("days since", text(popup, R.id.title));
        // A past date shows "since" with an unsigned count.
        assertEquals("3", text(popup, R.id.content));
        assertEquals("3 days since", text(popup, R.id.bigContent));

        click(popup, "Share");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("3 days since " + date + "\n-- Move", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notesWithoutCatchNotesOrBelowVersion54OpenTheInstallScreen() {
        int id = placeNormal(2, "Party");
        // Version 0 means nothing is installed; on the second pass version 53 is installed.
        for (int version : new int[] { 0, 53 }) {
            if (version > 0) {
                installCatchNotes(version);
            }
            // Both the configure screen and the popup must send the user to the install screen.
            click(configure(ExampleAppWidgetConfigureMiddle.class, 1), "Notes");
            assertEquals(InstallNotesActivity.class.getName(), nextStarted().getComponent().getClassName());
            click(start(PopupActivity.class, tap(id, R.id.widget)), "Notes");
            assertEquals(InstallNotesActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void notesWithCatchNotes54AddOrViewTheEventsNotes() {
        // Version 54 is high enough for the Notes menu to appear.
        installCatchNotes(54);
        int id = placeNormal(2, "Party");
        ExampleAppWidgetConfigureWide screen = configure(ExampleAppWidgetConfigureWide.class, 1);
        enter(screen, daysFromNow(2), "Exam");
        click(screen, "Notes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] { "Add a new Note", "See existing Notes" }, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        Intent add = nextStarted();
        assertEquals(CatchNotesHelper.ACTION_ADD, add.getAction());
        // The add intent carries the event of the configure screen as "#Exam" followed by a new
        // line.
        assertEquals("#Exam\n", add.getStringExtra(Intent.EXTRA_TEXT));
        click(screen, "Notes");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent view = nextStarted();
        assertEquals(CatchNotesHelper.ACTION_VIEW, view.getAction());
        assertEquals("#Exam", view.getStringExtra(CatchNotesHelper.EXTRA_VIEW_FILTER));

        click(start(PopupActivity.class, tap(id, R.id.widget)), "Notes");
        // The popup filters notes by the saved widget's event, not by what the configure screen
        // last had.
        assertEquals("#Party", nextStarted().getStringExtra(CatchNotesHelper.EXTRA_VIEW_FILTER));
    }

    @Test
    public void installScreenOpensCatchNotesInTheMarketOrIsDismissed() {
        InstallNotesActivity install = start(InstallNotesActivity.class, new Intent());
        // Install opens the store page with ACTION_VIEW and then closes the screen.
        click(install, "Install");
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.threebanana.notes", market.getDataString());
        assertTrue(install.isFinishing());

        InstallNotesActivity dismissed = start(InstallNotesActivity.class, new Intent());
        click(dismissed, "Dismiss");
        // Dismiss starts no activity and only closes the screen.
        assertNull(nextStarted());
        assertTrue(dismissed.isFinishing());
    }

    @Test
    public void everyScreenShowsTheNotLicensedDialogWhoseButtonClosesIt() {
        Class<?>[] screens = { ExampleAppWidgetConfigure.class, ExampleAppWidgetConfigureMiddle.class,
                ExampleAppWidgetConfigureWide.class, EditWidgetActivity.class, IconSelectActivity.class,
                OverlaySelectActivity.class, PopupActivity.class, InstallNotesActivity.class };
        // Supplies the widget id and DATE extras for the screens that read them.
        Intent intent = new Intent().putExtra("appWidgetId", 3).putExtra("DATE", "2030-01-01");
        for (Class<?> screen : screens) {
            Activity activity = start(screen.asSubclass(Activity.class), intent);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // Under the test environment each screen opens this dialog as soon as it starts.
            assertEquals("This application is not licensed.", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the main looper so the finish posted by the button's handler takes effect.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen's name in the message shows which screen failed.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
