/*
 * Shows a grid of icons from IconAdapter and, on a tap, returns the chosen icon code to the caller
 * with the result code ICON_SELECTED, then closes. Kiwi gets a call in each lifecycle method,
 * after the matching super call, and the first chance at dialogs and activity results.
 */
package de.fendeza.android.daysleftpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.amazon.android.Kiwi;

public class IconSelectActivity extends Activity implements AdapterView.OnItemClickListener
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        // The layout and grid are built first, then Kiwi is told about the creation.
        onCreateIconSelectActivity(icicle);
        Kiwi.onCreate(this, true);
    }
    
    public void onCreateIconSelectActivity(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.icon_select);
      
        GridView grid = (GridView)findViewById(R.id.iconSelect);
        grid.setAdapter(new IconAdapter(this, getLayoutInflater()));
        
        grid.setOnItemClickListener(this);
    }
    
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        // Kiwi builds the dialog when it knows the id; otherwise the default Activity handling
        // applies.
        return dialog != null ? dialog : super.onCreateDialog(id);
    }
    
      @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Kiwi returns true when it consumed the result, and only unconsumed results reach the
        // superclass.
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

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Icon codes are multiples of 1000 by grid position: position 0 yields 1000 and position 2
     * yields 3000. The result code is ICON_SELECTED rather than RESULT_OK, so the caller must
     * check for that value.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data=new Intent();
        data.putExtra("icon", (position + 1)*1000);
        this.setResult(ExampleAppWidgetConfigure.ICON_SELECTED, data);
        finish();
    }
  
}
