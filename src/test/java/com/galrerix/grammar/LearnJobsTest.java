/*
 * Every test starts the app from scratch and goes Home, then Learn, before checking one learning
 * path. The introduction test walks slides, jumps by category and stops at the end. The list test
 * checks the course numbers sent, the per-topic learn bookmarks, and the separate test-mode
 * bookmark. The lesson test follows a course into its slide-only quiz and back, checking how the
 * status counts pages.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galrerix.grammar.quiz.QuizNoneOnlySlides8;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.CourseTest;
import com.galrerix.grammar.test.TopicWiseTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The introduction, the lesson lists and a lesson with its quizzes.
 */
public class LearnJobsTest extends AppTestBase {

    private Learn learn() throws Exception {
        Home home = startApp();
        click(home, R.id.learn);
        return next(home);
    }

    @Test
    public void introductionStepsThroughItsSlidesAndCategories() throws Exception {
        Learn learn = learn();
        click(learn, R.id.introduction);
        GrammarIntroduction intro = next(learn);
        // The introduction starts at slide 1 because the base class resets its counter before each
        // test.
        assertEquals("1 of 108", text(intro, R.id.status));
        assertNotNull(((ImageView) intro.findViewById(R.id.slide)).getDrawable());

        // At slide 1, prev shows a toast instead of moving.
        click(intro, R.id.prevSlide);
        assertEquals("Start of this lesson", ShadowToast.getTextOfLatestToast());
        click(intro, R.id.nextSlide);
        assertEquals("2 of 108", text(intro, R.id.status));

        click(intro, R.id.listCategory);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.categoryListDropDown).getVisibility());
        // Choosing the interjection category jumps to slide 106. Two nexts reach slide 108, and a
        // third only shows the end toast while the status stays at 108.
        click(intro, R.id.interjection);
        assertEquals("106 of 108", text(intro, R.id.status));
        click(intro, R.id.nextSlide);
        click(intro, R.id.nextSlide);
        assertEquals("108 of 108", text(intro, R.id.status));
        click(intro, R.id.nextSlide);
        assertEquals("End of this lesson", ShadowToast.getTextOfLatestToast());
        assertEquals("108 of 108", text(intro, R.id.status));
    }

    @Test
    public void lessonListsOpenCoursesAndMarkTheLastOne() throws Exception {
        Learn learn = learn();
        click(learn, R.id.basicgrammar);
        BasicGrammar list = next(learn);
        click(list, R.id.nouns);
        // started is used instead of next, so the list stays the current screen. Nouns is the
        // second button and sends course 2.
        Intent course = started(list);
        assertEquals(Course.class.getName(), course.getComponent().getClassName());
        assertEquals(2, course.getIntExtra("currentCourse", -1));

        // A new learn-mode list reads the stored learn bookmark, 2, so only the nouns marker
        // shows.
        list = open(new Intent(learn, BasicGrammar.class).putExtra("TestLaunched", false));
        assertEquals(View.VISIBLE, list.findViewById(R.id.nounsCurrentViewing).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.partsOfSpeechCurrentViewing).getVisibility());

        // The same Learn instance is reused to open the other two lists.
        click(learn, R.id.punctuation);
        Punctuation punctuation = next(learn);
        click(punctuation, R.id.commas);
        assertEquals(13, started(punctuation).getIntExtra("currentCourse", -1));
        click(learn, R.id.writingrules);
        WritingRules writingRules = next(learn);
        click(writingRules, R.id.italics);
        assertEquals(25, started(writingRules).getIntExtra("currentCourse", -1));
        // Learn bookmarks are kept per topic: commas set topic 1 to 13 and italics set topic 2 to
        // 25, independently of each other.
        assertEquals(13, Globals.stateMachine.getLearnBookmark(1));
        assertEquals(25, Globals.stateMachine.getLearnBookmark(2));

        // In test mode the list starts the course's topic test and keeps its own bookmark.
        TopicWiseTest topics = open(new Intent(learn, TopicWiseTest.class));
        click(topics, R.id.basicgrammar);
        list = next(topics);
        // In test mode the marker comes from the test bookmark of topic 0, which shows course 1
        // here, not the learn bookmark 2 set earlier.
        assertEquals(View.VISIBLE, list.findViewById(R.id.partsOfSpeechCurrentViewing).getVisibility());
        click(list, R.id.verbs);
        Intent test = started(list);
        assertEquals(CourseTest.class.getName(), test.getComponent().getClassName());
        // Verbs is the fourth button, so the test is for course 4; TestTopic 0 is the value sent
        // for basic grammar.
        assertEquals(4, test.getIntExtra("currentCourse", -1));
        assertEquals(0, test.getIntExtra("TestTopic", -1));
        click(list, R.id.back);
        // In test mode, back leads to TopicWiseTest rather than Learn.
        assertEquals(TopicWiseTest.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void courseWalksItsSlidesAndQuizzesToTheEnd() throws Exception {
        Learn learn = learn();
        click(learn, R.id.basicgrammar);
        BasicGrammar list = next(learn);
        click(list, R.id.nouns);
        Course course = next(list);
        assertEquals("What Is a Noun?", text(course, R.id.title));
        // Slide 1 plus 0 visited pages gives "1 of 11".
        assertEquals("1 of 11", text(course, R.id.status));

        // Slide 1 names the eight-slide quiz, which hands back to slide 2 with its pages counted.
        click(course, R.id.nextSlide);
        QuizNoneOnlySlides8 slides = next(course);
        assertEquals(11, slides.getIntent().getIntExtra("totalSlides", -1));
        // Eight next clicks pass the quiz's eight pages; after the last one the quiz starts the
        // course again.
        for (int page = 0; page < 8; page++) {
            click(slides, R.id.nextSlide);
        }
        course = next(slides);
        assertEquals("Finding Nouns", text(course, R.id.title));
        // Slide 2 plus the 8 visited pages gives "10 of 11".
        assertEquals("10 of 11", text(course, R.id.status));

        click(course, R.id.nextSlide);
        assertEquals("Nouns in Sentences", text(course, R.id.title));
        // Slide 3 plus the 8 visited pages gives "11 of 11", the last slide.
        assertEquals("11 of 11", text(course, R.id.status));

        click(course, R.id.nextSlide);
        // The next slide read returns nothing, so only the toast shows and the slide does not
        // change. Prev then returns to slide 2.
        assertEquals("End of this lesson", ShadowToast.getTextOfLatestToast());
        click(course, R.id.prevSlide);
        assertEquals("Finding Nouns", text(course, R.id.title));
        click(course, R.id.back);
        Intent back = started(course);
        assertEquals(BasicGrammar.class.getName(), back.getComponent().getClassName());
        // Back from a lesson opens the list in learn mode.
        assertFalse(back.getBooleanExtra("TestLaunched", true));
        // A lesson's quizzes record no scores.
        assertEquals(0, Globals.stateMachine.getCorrectForCategory(Globals.NOUNS));
    }
}
