/*
 * Shows the install_notes screen, which offers to install the notes app. One handler just closes
 * the screen; the other opens the store listing from CatchNotesHelper and then closes. Kiwi is
 * called in every lifecycle method and may first handle dialogs and activity results.
 */
package de.fendeza.android.daysleftpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.android.Kiwi;

public class InstallNotesActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle)
    {
        // super.onCreate and the layout are set up before Kiwi is informed.
        onCreateInstallNotesActivity(icicle);
        Kiwi.onCreate(this, true);
    }

    public void onCreateInstallNotesActivity(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.install_notes);
    }

    /**
     * Takes the clicked View, the signature Android uses for layout onClick handlers.
     */
    public void dismiss(View view) {
        finish();
    }

    /**
     * The market intent is started before finish, so the screen closes once the store has been
     * launched.
     */
    public void install(View view) {
        CatchNotesHelper helper = new CatchNotesHelper(this);
        startActivity(helper.notesMarketIntent());
        finish();
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        // Dialog ids Kiwi does not recognise fall back to the default Activity behaviour.
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A result Kiwi reports as handled is not passed on to the superclass.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent))
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Kiwi.onResume(this);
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
