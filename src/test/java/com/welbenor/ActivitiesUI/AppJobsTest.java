/*
 * Drives the app under Robolectric the way a user does. Each test starts from a fresh
 * MainActivity, then selects tabs, clicks muscle-group buttons, menu items and list rows. The
 * started helper takes the intent the previous screen fired, checks its target class and builds
 * that activity from it, so screens chain without a real system. After each step that posts work,
 * the main looper is idled before views are read; waitFor and settle also let time pass. The
 * assertions fix the catalogue's contents, such as 17 exercises, two chest rows and the Bench
 * Press steps.
 */
package com.welbenor.ActivitiesUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbenor.jeuler.wingymandroidnative.StaticExercisesList;
import com.welbenor.jeuler.wingymandroidnative.StaticExercisesListItem;
import com.welbenor.jeuler.wingymandroidnative.StepChangeAnimation;
import com.welbenor.wingymexercisespremium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 7, each started from MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * A new MainActivity is built before every test; openGroup and the menu tests start other
     * screens from it.
     */
    private MainActivity mMain;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so the toolbar, tabs and
        // pager exist before any test reads them.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the setup posted to the main looper, so the pager's fragments are in place
        // before the first assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** The activity that `from` started last, set up as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started(Activity from, Class<T> expected) {
        // If nothing was started this is null, and the next line fails with a NullPointerException
        // rather than a clear assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names checks the intent's explicit component, so a click that opens the
        // wrong screen fails here instead of building it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the intent keeps its extras, such as m_grp_id or ex_id, so the new
        // activity sees exactly what the click sent.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls up to 500 times, 10 ms apart, for about five seconds in all. It idles the main looper
     * each round so that results posted back from other threads get delivered. The final assert
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose whole text matches, ignoring case; buttons
     * match too because they extend TextView. It returns null when nothing matches, and callers
     * that click the result then throw.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Selects the tab, clicks the group's button on its page and opens the list it starts. */
    private ExerciseListActivity openGroup(int tab, Class<? extends Fragment> page, String group) {
        ((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling lets the tab listener move the pager to the selected page before its fragments
        // are searched.
        shadowOf(getMainLooper()).idle();
        // The pager can hold neighbouring pages at once. The exact class test therefore picks the
        // right one: a BackManFragment does not match FrontManFragment, although it extends it.
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments())
            if (fragment.getClass() == page)
                findByText(fragment.getView(), group).performClick();
        // The button's click sends its tag as m_grp_id, which started then hands to the list
        // activity.
        return started(mMain, ExerciseListActivity.class);
    }

    private static ListView list(ExerciseListActivity activity) {
        return (ListView) activity.findViewById(R.id.exercises_list);
    }

    private ExerciseActivity openBenchPress() {
        ExerciseListActivity chest = openGroup(0, FrontManFragment.class, "Chest");
        // Bench Press is row 0 of the chest list. performItemClick returns true only if an item
        // click listener handled the click.
        assertTrue(shadowOf(list(chest)).performItemClick(0));
        return started(chest, ExerciseActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shownResId(Activity activity, int imageViewId) {
        // getCreatedFromResId gives the resource a shadow drawable was loaded from, so images are
        // compared by resource id, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsThreeTabsAndLoadsTheCatalogueOnce() {
        TabLayout tabs = (TabLayout) mMain.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Front", tabs.getTabAt(0).getText().toString());
        assertEquals("Back", tabs.getTabAt(1).getText().toString());
        assertEquals("About", tabs.getTabAt(2).getText().toString());
        assertEquals(3, ((ViewPager) mMain.findViewById(R.id.pager)).getAdapter().getCount());
        // The first start loads the catalogue from R.xml.exercises: 17 entries.
        assertEquals(17, StaticExercisesList.getInstance().mExercisesList.size());
        // A second MainActivity runs Init again. Since the count stays 17, the repeated call does
        // not append a second copy.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(17, StaticExercisesList.getInstance().mExercisesList.size());
    }

    @Test
    public void muscleGroupListsItsExercisesWithOneDifficultyIcon() {
        ExerciseListActivity chest = openGroup(0, FrontManFragment.class, "Chest");
        assertEquals("Chest", chest.getSupportActionBar().getTitle().toString());
        ListView rows = list(chest);
        // Chest holds exactly two exercises and no sub-group headers.
        assertEquals(2, rows.getAdapter().getCount());
        // Expected difficulty per row. The loop requires only icon index difficulty - 1 to be
        // VISIBLE and the other two GONE: row 0 has difficulty 2, so normal shows while easy and
        // hard are gone.
        int[] difficulties = {2, 1};
        int[] icons = {R.id.easy, R.id.normal, R.id.hard};
        for (int row = 0; row < 2; row++)
            for (int level = 0; level < 3; level++)
                assertEquals(level + 1 == difficulties[row] ? View.VISIBLE : View.GONE,
                        rows.getChildAt(row).findViewById(icons[level]).getVisibility());
        // The activity-wide lookup finds the first exercise_name view, which is row 0's.
        assertEquals("Bench Press", text(chest, R.id.exercise_name));
    }

    @Test
    public void groupWithSubGroupsShowsAHeaderPerSubGroup() {
        ExerciseListActivity shoulders = openGroup(0, FrontManFragment.class, "Shoulders");
        ListView rows = list(shoulders);
        // Shoulders lists six rows: three sub-group headers, each followed by an exercise row.
        assertEquals(6, rows.getAdapter().getCount());
        int headers = 0;
        for (int row = 0; row < 6; row++) {
            StaticExercisesListItem item = (StaticExercisesListItem) rows.getAdapter().getItem(row);
            if (item.mIsSuper) {
                headers++;
                // Headers must be disabled so they cannot be clicked like exercises.
                assertFalse(rows.getAdapter().isEnabled(row));
                // Each header is followed by its sub-group's exercise.
                assertFalse(((StaticExercisesListItem) rows.getAdapter().getItem(row + 1)).mIsSuper);
            }
        }
        assertEquals(3, headers);
        // On the Back page, Traps lists an exercise as its first row rather than a header.
        ExerciseListActivity back = openGroup(1, BackManFragment.class, "Traps");
        assertEquals("Barbell Shrug", ((StaticExercisesListItem) list(back).getAdapter().getItem(0)).mName);
    }

    @Test
    public void searchNarrowsByCaseInsensitiveSubstringAsOneTypes() throws InterruptedException {
        // clickMenuItem goes through onOptionsItemSelected, which starts the list with no
        // m_grp_id, so it opens in search mode.
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.search));
        ExerciseListActivity search = started(mMain, ExerciseListActivity.class);
        assertEquals("Search", search.getSupportActionBar().getTitle().toString());
        EditText field = (EditText) search.findViewById(R.id.search_text);
        assertEquals(View.VISIBLE, field.getVisibility());
        ListView rows = list(search);
        // Upper-case "CURL" still matches "Barbell Curl" and "Wrist Curl", so the match ignores
        // case. waitFor polls because the filtering may finish after setText returns.
        field.setText("CURL");
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Barbell Curl", ((StaticExercisesListItem) rows.getAdapter().getItem(0)).mName);
        assertEquals("Wrist Curl", ((StaticExercisesListItem) rows.getAdapter().getItem(1)).mName);
        field.setText("");
        // Clearing the field brings back the full catalogue of 17.
        waitFor(() -> rows.getAdapter().getCount() == 17);
        // Rotation with text in the field: it is restored before onResume builds the adapter.
        ActivityController<ExerciseListActivity> rotated =
                Robolectric.buildActivity(ExerciseListActivity.class, search.getIntent()).setup();
        ((EditText) rotated.get().findViewById(R.id.search_text)).setText("CURL");
        // recreate destroys the activity and builds it again from its saved state, so the field's
        // "CURL" survives and the new list filters to two rows.
        rotated.recreate();
        ListView restored = list(rotated.get());
        waitFor(() -> restored.getAdapter().getCount() == 2);
    }

    @Test
    public void rowOpensTheExerciseAtStepOne() {
        ExerciseActivity exercise = openBenchPress();
        assertEquals("Bench Press", ((Toolbar) exercise.findViewById(R.id.exercises_toolbar)).getTitle().toString());
        assertEquals("Use a spotter for heavy sets.", text(exercise, R.id.comment));
        // Main group first and bold; "0" ends the other groups.
        Spanned groups = (Spanned) ((TextView) exercise.findViewById(R.id.muscle_group_text)).getText();
        // The text starts with a space; the main group comes first, then the others in order.
        assertEquals(" chest, triceps, forward deltas", groups.toString());
        StyleSpan[] bold = groups.getSpans(0, groups.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD_ITALIC, bold[0].getStyle());
        // Start 1 and end 6, with the end exclusive, put the bold-italic span over exactly
        // "chest", the main group.
        assertEquals(1, groups.getSpanStart(bold[0]));
        assertEquals(6, groups.getSpanEnd(bold[0]));
        // Bench Press has difficulty 2, which shows the medium weight icon.
        assertEquals(R.drawable.weight_medium, shownResId(exercise, R.id.difficulty_icon));
        assertEquals("Step 1", text(exercise, R.id.step_number));
        assertEquals(R.drawable.photo2_1, shownResId(exercise, R.id.exercise_step_image));
        assertEquals("Lie on the bench and grip the bar a little wider than your shoulders",
                text(exercise, R.id.step_description));
    }

    /** Real touch events through the activity: DOWN, MOVEs 10 ms apart, UP. */
    private static void fling(Activity activity, float dx, float dy) {
        // Events share one down time and start at (160, 200). Five moves follow 10 ms apart and
        // the UP comes at 60 ms, so a dx of -120 covers 120 px in 60 ms.
        long down = SystemClock.uptimeMillis();
        float x = 160, y = 200;
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void settle() {
        // Advances the looper's clock by 700 ms so that queued animation frames run; the tests
        // expect the step change to have finished by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void flingChangesTheStepThroughTheAnimation() {
        ExerciseActivity exercise = openBenchPress();
        fling(exercise, -120, 0);
        View stepNumber = exercise.findViewById(R.id.step_number);
        // Just after the fling the StepChangeAnimation is attached but has not reached its
        // midpoint, so the step still reads "Step 1".
        assertTrue(stepNumber.getAnimation() instanceof StepChangeAnimation);
        assertEquals("Step 1", text(exercise, R.id.step_number));
        settle();
        // A leftward fling (dx -120) moves forward one step, and the image and description change
        // with the number.
        assertEquals("Step 2", text(exercise, R.id.step_number));
        assertEquals(R.drawable.photo2_2, shownResId(exercise, R.id.exercise_step_image));
        assertEquals("Lower the bar to the middle of your chest", text(exercise, R.id.step_description));
    }

    @Test
    public void stepsWrapAtBothEndsAndVerticalDriftCancels() {
        ExerciseActivity exercise = openBenchPress();
        // A rightward fling from step 1 wraps round to the last step, 3.
        fling(exercise, 120, 0);
        settle();
        assertEquals("Step 3", text(exercise, R.id.step_number));
        // A leftward fling from step 3 wraps forward to step 1.
        fling(exercise, -120, 0);
        settle();
        assertEquals("Step 1", text(exercise, R.id.step_number));
        // A fling with 300 px of vertical movement against 120 px of horizontal movement changes
        // nothing.
        fling(exercise, -120, 300);
        settle();
        assertEquals("Step 1", text(exercise, R.id.step_number));
    }

    @Test
    public void menuLoopsThePhotosLockedToTheirOrientation() {
        ExerciseActivity exercise = openBenchPress();
        // The menu item opens the looping screen for the exercise shown.
        shadowOf(exercise).clickMenuItem(R.id.show_execution_settings);
        ExerciseLoopingActivity looping = started(exercise, ExerciseLoopingActivity.class);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) looping.findViewById(R.id.animationImage)).getDrawable();
        // Each of the three step photos becomes one frame of 500 ms. The animation repeats rather
        // than playing once, and frame 2 comes from the third photo.
        assertEquals(3, frames.getNumberOfFrames());
        assertEquals(500, frames.getDuration(2));
        assertFalse(frames.isOneShot());
        assertEquals(R.drawable.photo2_3, shadowOf(frames.getFrame(2)).getCreatedFromResId());
        // Bench Press's photos make the looping screen lock to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, looping.getRequestedOrientation());
        // Exercise 1's photos are taller than wide.
        Intent tall = new Intent(mMain, ExerciseLoopingActivity.class).putExtra("ex_id", 1L);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(ExerciseLoopingActivity.class, tall).setup().get().getRequestedOrientation());
    }

    @Test
    public void aboutTabShowsTheVersion() {
        ((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.pager);
        // Selecting tab 2 moves the pager to page 2 through the listener pair that MainActivity
        // registers.
        assertEquals(2, pager.getCurrentItem());
        // findByText compares the whole text, so this must equal the formatted AboutText exactly,
        // including its newline.
        assertNotNull(findByText(pager, "WinGym Exercises\nVersion 2.8"));
    }
}
