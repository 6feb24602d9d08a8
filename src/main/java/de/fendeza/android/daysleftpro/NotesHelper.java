/*
 * Singleton that sends the user to InstallNotesActivity when the notes app needed for event notes
 * is missing or older than CatchNotesHelper's minimum version.
 */
package de.fendeza.android.daysleftpro;

import android.content.Context;
import android.content.Intent;

public enum NotesHelper {
    INSTANCE;

    private static final String INSTALL_CATCH_NOTES_HINT =
            "You can now enable adding notes to this days left reminder by installing the CatchNotes"
            + " Application from the Android Market.";

    public void showMarketNotification(final Context context) {
        CatchNotesHelper helper = new CatchNotesHelper(context);

        // Nothing happens when a suitable notes app is already present.
        if(!helper.isNotesInstalledAndMinimumVersion()) {
            Intent intent = new Intent(context, InstallNotesActivity.class);
            context.startActivity(intent);
        }

    }


}
