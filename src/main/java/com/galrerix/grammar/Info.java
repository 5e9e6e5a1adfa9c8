/*
 * The version comes from PackageManager. If the package lookup throws NameNotFoundException, the
 * stack trace is printed and the title shows the app name followed by a single trailing space.
 * Both the back button and the system back start a new Home and finish this screen.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrerix.grammar.support.Globals;

/**
 * Shows the app's name and version; back returns to Home.
 */
public class Info extends Activity implements View.OnClickListener {

    private Button back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.app_name) + " " + version);

        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        if (button == back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts a new Home instead of returning to an earlier one, then finishes this screen.
        Intent j = new Intent(Info.this, Home.class);
        startActivity(j);
        finish();
        Globals.backward(Info.this);
    }
}
