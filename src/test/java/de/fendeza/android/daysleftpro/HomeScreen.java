/*
 * Base class for the Robolectric tests, playing the home screen and the user. Before each test it
 * fetches the application and the shadow AppWidgetManager. Its helpers place widgets, start
 * activities through their whole lifecycle, and launch a configure screen the way a host does.
 * Others type into the date and event fields, press views by their label, and run a picker whose
 * answer is fed back to the calling screen. The rest read text and drawables from screens and
 * widget views, and tap widget views to catch the Intent each tap starts.
 */
package de.fendeza.android.daysleftpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home screen's and the user's part, for the tests and the example. */
public abstract class HomeScreen {
    protected Application app;
    protected ShadowAppWidgetManager home;

    @Before
    public void setUpHomeScreen() {
        app = RuntimeEnvironment.getApplication();
        home = shadowOf(AppWidgetManager.getInstance(app));
    }

    protected int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Returns the new widget id, which the configure and redraw helpers need.
        return home.createWidget(provider, layout);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create and resume, so the screen is fully built when it
        // is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T configure(Class<T> screen, int appWidgetId) {
        // Carries the widget id in the same extra a host sends with ACTION_APPWIDGET_CONFIGURE.
        return start(screen, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }

    /**
     * DatePicker months are 0-based. updateDate notifies the date listener only when the date
     * differs from the one already shown.
     */
    protected static void enter(Activity screen, DateTime date, String event) {
        ((DatePicker) screen.findViewById(R.id.date)).updateDate(
                date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        ((EditText) screen.findViewById(R.id.event)).setText(event);
    }

    /** Presses the button that shows the given text. */
    protected static void click(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches case-insensitively on contained text, and the first view found
        // is clicked; get(0) throws if nothing matches.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Opens a picker from the screen's button, taps a cell and hands the answer back. */
    protected static Activity pick(Activity screen, String button, int position) throws Exception {
        click(screen, button);
        // Takes the startActivityForResult call that the button click recorded.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Starts the class named in the recorded intent, with that same intent.
        Activity picker = start(Class.forName(asked.intent.getComponent().getClassName())
                .asSubclass(Activity.class), asked.intent);
        GridView grid = (GridView) picker.findViewById(R.id.iconSelect);
        // Clicks the cell as the user would, using the position as the item id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Hands the picker's result code and intent to the calling screen's onActivityResult,
        // under the original request code.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    protected static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    protected String shown(int appWidgetId, int viewId) {
        // Reads the view the shadow manager last built from the widget's RemoteViews.
        return ((TextView) home.getViewFor(appWidgetId).findViewById(viewId)).getText().toString();
    }

    protected static int drawable(View image) {
        // Gives the resource id the drawable was loaded from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Taps the widget's view and gives the Intent that the tap started. */
    protected Intent tap(int appWidgetId, int viewId) {
        home.getViewFor(appWidgetId).findViewById(viewId).performClick();
        // A widget tap is recorded on the application, not on an activity.
        return nextStarted();
    }

    protected Intent nextStarted() {
        // Returns null when nothing was started; the install screen test relies on this.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static DateTime daysFromNow(int days) {
        // Relative to the real clock, so expected counts hold on any run date.
        return new DateTime().plusDays(days);
    }
}
