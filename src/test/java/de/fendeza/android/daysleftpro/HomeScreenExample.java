package de.fendeza.android.daysleftpro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the home screen's part, played under Robolectric. Places one widget of each size,
 * starts the configure screen its provider's xml names, enters -Ddate=YYYY-MM-DD and -Devent=TEXT
 * there when given and presses Save (the huge widget through its popup's Edit), then prints what
 * each widget shows and what a tap on it opens.
 * Run: mvn -B -q test -Dtest=HomeScreenExample -Ddate=2027-03-01 -Devent=Holiday
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample extends HomeScreen {

    @Test
    public void placeWidgets() throws Exception {
        // Without -Ddate, nothing is entered or saved, so the widgets show their unconfigured
        // state.
        String date = System.getProperty("date");
        String event = System.getProperty("event", "");
        Class<?>[] providers = { ExampleAppWidgetProvider.class, ExampleAppWidgetProviderMiddle.class,
                ExampleAppWidgetProviderWide.class, ExampleAppWidgetProviderHuge.class };
        int[] layouts = { R.layout.main, R.layout.big2, R.layout.big, R.layout.huge };
        for (int i = 0; i < providers.length; i++) {
            Class<? extends AppWidgetProvider> provider = providers[i].asSubclass(AppWidgetProvider.class);
            int id = place(provider, layouts[i]);
            // Layouts differ in their clickable root: R.id.widget where present, otherwise
            // R.id.main.
            int tapped = home.getViewFor(id).findViewById(R.id.widget) != null ? R.id.widget : R.id.main;
            String configure = configureScreen(provider);
            Activity screen = null;
            // A configure screen named in the provider's xml is opened as a launcher opens it.
            // Widgets without one are edited only through the popup, and only when a date is
            // given.
            if (configure != null) {
                screen = configure(Class.forName(configure).asSubclass(Activity.class), id);
            } else if (date != null) {
                click(start(PopupActivity.class, tap(id, tapped)), "Edit");
                screen = start(EditWidgetActivity.class, nextStarted());
            }
            if (screen != null && date != null) {
                enter(screen, new DateTime(date), event);
                click(screen, "Save");
            }
            System.out.println(provider.getSimpleName() + " (widget " + id + ", configure screen: "
                    + (configure != null ? configure : "none, set through its popup's Edit") + ")");
            print(home.getViewFor(id));
            Intent opened = tap(id, tapped);
            // getExtras() is printed as it stands and can be null.
            System.out.println("  a tap opens " + opened.getComponent().getShortClassName() + " " + opened.getExtras());
        }
    }

    /** The configure screen that the provider's xml names, read as a home screen reads it. */
    private String configureScreen(Class<?> provider) throws Exception {
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips to the first start tag, the appwidget-provider element that carries the configure
        // attribute.
        while (xml.getEventType() != XmlResourceParser.START_TAG) {
            xml.next();
        }
        // Null when the attribute is missing; otherwise the full class name of the screen.
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
    }

    /**
     * Walks the whole view tree and prints every TextView. getResourceEntryName throws for a view
     * without an id, so each printed TextView needs one.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
