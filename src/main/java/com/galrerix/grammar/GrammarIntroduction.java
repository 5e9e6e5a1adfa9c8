/*
 * Pages through a numbered series of grammar slide images, each looked up by number in
 * Globals.grammarIntro, with an "n of total" label and previous/next buttons. The slide number is
 * static, so it is shared by every instance and kept when the screen is left and reopened in the
 * same process. Next and previous step it and undo the step when it would leave
 * 1..TOTAL_GRAMMAR_INTRO_SLIDES. The category entries in a drop-down jump straight to fixed slide
 * numbers. Every change ends in updateSlide, which loads the image and sets the buttons and label.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.GrammarPojo;

public class GrammarIntroduction extends Activity implements View.OnClickListener {

    private static final String TAG = GrammarIntroduction.class.toString();
    private static final String[] categories = new String[] { "Nouns", "Pronouns", "Adjective", "Verb", "Adverb", "Preposition", "Conjunction", "Interjection" };

    /**
     * Slide numbers where each part-of-speech section starts, in ascending order; they are passed
     * to getGrammarForId as given, so they must stay between 1 and TOTAL_GRAMMAR_INTRO_SLIDES.
     */
    private static final int CATEGORY_NOUN_POSITION         = 2;
    private static final int CATEGORY_PRONOUN_POSITION      = 42;
    private static final int CATEGORY_ADJECTIVE_POSITION    = 52;
    private static final int CATEGORY_VERB_POSITION         = 73;
    private static final int CATEGORY_ADVERB_POSITION       = 90;
    private static final int CATEGORY_PREPOSITION_POSITION  = 98;
    private static final int CATEGORY_CONJUNCTION_POSITION  = 103;
    private static final int CATEGORY_INTERJECTION_POSITION = 106;
    /**
     * Static, so it starts at 1 only when the class is first loaded; later visits reopen on the
     * last slide shown.
     */
    private static int currentSlide = 1;

    private ArrayAdapter<String> categoryAdapter;
    private LinearLayout categoryList;
    private Button back;
    private Button prevSlide;
    private Button nextSlide;
    private Button listCategory;

    private TextView status;
    private ImageView slide;

    private TextView noun;
    private TextView pronoun;
    private TextView adjective;
    private TextView verb;
    private TextView adverb;
    private TextView preposition;
    private TextView conjunction;
    private TextView interjection;

    /**
     * Holds the decoded image only while updateSlide runs.
     */
    private Bitmap grammarSlideBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_introduction);

        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(GrammarIntroduction.this);

        listCategory = (Button)findViewById(R.id.listCategory);
        listCategory.setOnClickListener(GrammarIntroduction.this);

        nextSlide = (Button)findViewById(R.id.nextSlide);
        nextSlide.setOnClickListener(GrammarIntroduction.this);

        prevSlide = (Button)findViewById(R.id.prevSlide);
        prevSlide.setOnClickListener(GrammarIntroduction.this);

        status = (TextView)findViewById(R.id.status);
        slide = (ImageView)findViewById(R.id.slide);

        categoryList = (LinearLayout)findViewById(R.id.categoryListDropDown);
        noun = (TextView)findViewById(R.id.noun);
        noun.setOnClickListener(GrammarIntroduction.this);
        pronoun = (TextView)findViewById(R.id.pronoun);
        pronoun.setOnClickListener(GrammarIntroduction.this);
        adjective = (TextView)findViewById(R.id.adjective);
        adjective.setOnClickListener(GrammarIntroduction.this);
        verb = (TextView)findViewById(R.id.verb);
        verb.setOnClickListener(GrammarIntroduction.this);
        adverb = (TextView)findViewById(R.id.adverb);
        adverb.setOnClickListener(GrammarIntroduction.this);
        preposition = (TextView)findViewById(R.id.preposition);
        preposition.setOnClickListener(GrammarIntroduction.this);
        conjunction = (TextView)findViewById(R.id.conjunction);
        conjunction.setOnClickListener(GrammarIntroduction.this);
        interjection = (TextView)findViewById(R.id.interjection);
        interjection.setOnClickListener(GrammarIntroduction.this);

        updateSlide();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(GrammarIntroduction.this, Learn.class);
        startActivity(i);
        finish();
        Globals.backward(GrammarIntroduction.this);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        } else if (v == listCategory) {
            // Toggles the drop-down; isShown also needs every ancestor visible, and INVISIBLE
            // keeps the space it takes in the layout.
            if (categoryList.isShown()) {
                categoryList.setVisibility(View.INVISIBLE);
            } else {
                categoryList.setVisibility(View.VISIBLE);
            }
        } else if (v == nextSlide) {
            // Any step hides the drop-down, whereas a category jump below leaves it as it is.
            categoryList.setVisibility(View.INVISIBLE);

            // Step first, then check: past the last slide the step is undone, so currentSlide
            // stays at the total and the slide on screen is unchanged.
            currentSlide ++;
            if (currentSlide <= Globals.TOTAL_GRAMMAR_INTRO_SLIDES) {
                updateSlide();
            } else {
                Toast.makeText(GrammarIntroduction.this, "End of this lesson", Toast.LENGTH_SHORT).show();
                nextSlide.setEnabled(false);
                prevSlide.setEnabled(true);
                currentSlide --;
            }
        } else if (v == prevSlide) {
            categoryList.setVisibility(View.INVISIBLE);

            // Mirror of next: below 1 the decrement is undone, leaving currentSlide at 1.
            currentSlide --;
            if (currentSlide >= 1) {
                updateSlide();
            } else {
                Toast.makeText(GrammarIntroduction.this, "Start of this lesson", Toast.LENGTH_SHORT).show();
                nextSlide.setEnabled(true);
                prevSlide.setEnabled(false);
                currentSlide ++;
            }
        } else if (v == noun) {
            currentSlide = CATEGORY_NOUN_POSITION;
            updateSlide();
        } else if (v == pronoun) {
            currentSlide = CATEGORY_PRONOUN_POSITION;
            updateSlide();
        } else if (v == adjective) {
            currentSlide = CATEGORY_ADJECTIVE_POSITION;
            updateSlide();
        } else if (v == verb) {
            currentSlide = CATEGORY_VERB_POSITION;
            updateSlide();
        } else if (v == adverb) {
            currentSlide = CATEGORY_ADVERB_POSITION;
            updateSlide();
        } else if (v == preposition) {
            currentSlide = CATEGORY_PREPOSITION_POSITION;
            updateSlide();
        } else if (v == conjunction) {
            currentSlide = CATEGORY_CONJUNCTION_POSITION;
            updateSlide();
        } else if (v == interjection) {
            currentSlide = CATEGORY_INTERJECTION_POSITION;
            updateSlide();
        }
    }

    private void updateSlide() {
        // The database is opened for this one lookup and closed again before the result is used.
        Globals.grammarIntro.open();
        GrammarPojo pojo = Globals.grammarIntro.getGrammarForId(currentSlide);
        Globals.grammarIntro.close();
        Log.d(TAG, "Grammar Introduction slide = " + pojo.slideImage);

        // If decoding yields null, the ImageView keeps the previous slide's image.
        grammarSlideBitmap = Globals.getDownSampledBitmap(this, pojo.slideImage, false);
        if (grammarSlideBitmap != null) slide.setImageBitmap(grammarSlideBitmap);
        // Only the field's reference is dropped; the ImageView keeps the bitmap it was given.
        grammarSlideBitmap = null;

        // Slides run from 1 to 108
        prevSlide.setEnabled(true);
        // Both buttons are enabled first and then disabled at the ends, e.g. slide 1 disables
        // previous only and the last slide disables next only.
        nextSlide.setEnabled(true);
        if (currentSlide <= 1) {
            prevSlide.setEnabled(false);
            // Clamping comes after the lookup, so it corrects the stored number and the label but
            // not the slide already read.
            currentSlide = 1;
        }
        if (currentSlide >= Globals.TOTAL_GRAMMAR_INTRO_SLIDES) {
            nextSlide.setEnabled(false);
            currentSlide = Globals.TOTAL_GRAMMAR_INTRO_SLIDES;
        }
        status.setText(currentSlide + " of " + Globals.TOTAL_GRAMMAR_INTRO_SLIDES);
    }
}
