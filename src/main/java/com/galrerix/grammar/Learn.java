/*
 * Menu for the learning section: each button starts a lesson screen, the video search or, via
 * back, Home. Every branch except WritingRules also finishes this screen, and the three lesson
 * screens get the extra "TestLaunched" set to false.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrerix.grammar.support.Globals;

public class Learn extends Activity implements View.OnClickListener {

    private Button introduction;
    private Button videos;
    private Button basicgrammar;
    private Button punctuation;
    private Button writingrules;
    private Button back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        introduction = (Button)findViewById(R.id.introduction);
        introduction.setOnClickListener(this);

        videos = (Button)findViewById(R.id.videos);
        videos.setOnClickListener(this);

        basicgrammar = (Button)findViewById(R.id.basicgrammar);
        basicgrammar.setOnClickListener(this);

        punctuation = (Button)findViewById(R.id.punctuation);
        punctuation.setOnClickListener(this);

        writingrules = (Button)findViewById(R.id.writingrules);
        writingrules.setOnClickListener(this);

        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        // Buttons are matched by reference to the fields set in onCreate.
        if (button == introduction) {
            Intent i = new Intent(Learn.this, GrammarIntroduction.class);
            startActivity(i);
            Globals.forward(Learn.this);
            finish();
        } else if (button == videos) {
            // Sends a search for the query string in SearchManager.QUERY, limited by setPackage to
            // the YouTube app; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra(SearchManager.QUERY, "School House Rock Grammar");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Globals.forward(Learn.this);
            finish();
        } else if (button == basicgrammar) {
            Intent i = new Intent(Learn.this, BasicGrammar.class);
            // The same TestLaunched extra, false, goes to BasicGrammar, Punctuation and
            // WritingRules.
            i.putExtra("TestLaunched", false);
            startActivity(i);
            Globals.forward(Learn.this);
            finish();
        } else if (button == punctuation) {
            Intent i = new Intent(Learn.this, Punctuation.class);
            i.putExtra("TestLaunched", false);
            startActivity(i);
            Globals.forward(Learn.this);
            finish();
        } else if (button == writingrules) {
            // Unlike the other branches, Learn is not finished here, so it stays on the back stack
            // under WritingRules.
            Intent i = new Intent(Learn.this, WritingRules.class);
            i.putExtra("TestLaunched", false);
            startActivity(i);
            Globals.forward(Learn.this);
        } else if (button == back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent j = new Intent(Learn.this, Home.class);
        startActivity(j);
        finish();
        Globals.backward(Learn.this);
    }
}
