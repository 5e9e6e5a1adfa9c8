/*
 * Has no layout of its own: once its window is attached it opens its options menu. The menu either
 * toggles game sounds or, after a Yes in a confirmation dialog, resets every score through
 * Globals.stateMachine.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galrerix.grammar.support.Globals;

public class Settings extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttachedToWindow()
    {
        // Opening the menu here rather than in onCreate waits until the window exists, which the
        // options menu needs before it can be shown.
        openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean bReturn = true;
        
        switch (item.getItemId())
        {
            // Flips the stored sound setting to the opposite of its current value.
            case R.id.soundSetting: if(Globals.stateMachine.isGameSoundsOn())
            						Globals.stateMachine.setGameSoundsOff();
            						else
            						Globals.stateMachine.setGameSoundsOn();
            						break;
            							
            // Scores are reset only from the Yes button. No passes no listener and cancel is
            // allowed, so both of those just close the dialog.
            case R.id.resetAll: AlertDialog.Builder builder = new AlertDialog.Builder(this);
            					builder.setMessage("Are you sure you want to reset all scores?")
            					       .setCancelable(true)
            					       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
            					       {
            					            @Override
            					            public void onClick(DialogInterface dialog, int id) 
            					            {
            					            	Globals.stateMachine.resetAllScores();
            		                        }
            					        })
            					       .setNegativeButton("No", null)
            					       .show();
            							break;
            			
            // Item ids not handled here go to the framework's default handling.
            default: bReturn = super.onOptionsItemSelected(item);
                     break;
        }
        return bReturn;
    }
}
