/*
 * Shows one exercise step by step and lets the user swipe horizontally between steps. onCreate
 * reads the "ex_id" extra, finds the exercise in StaticExercisesList and builds a muscle-group
 * line with the main group in bold italic. It splits the description resource on "; " into steps
 * and builds one matching image name per step. UpdateStep draws whichever step mCurrentStep points
 * at. dispatchTouchEvent also passes every touch to onTouchEvent, which detects swipes with a
 * VelocityTracker, changes the step with wrap-around, and blocks further swipes through
 * mIgnoreTouch while the change animation runs. The options menu opens ExerciseLoopingActivity for
 * the same exercise.
 */
package com.welbenor.ActivitiesUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbenor.jeuler.wingymandroidnative.DifferentTools;
import com.welbenor.jeuler.wingymandroidnative.StaticExercisesList;
import com.welbenor.jeuler.wingymandroidnative.StaticExercisesListItem;
import com.welbenor.jeuler.wingymandroidnative.StepChangeAnimation;
import com.welbenor.wingymexercisespremium.R;

public class ExerciseActivity extends AppCompatActivity {

    /**
     * Exercise id from the "ex_id" extra; it is appended to resource names such as "name",
     * "comment" and "description", and id minus one indexes the exercise list.
     */
    Long mExerciseId;
    String []mExerciseStepsDescr;
    /**
     * One-based step number, kept between 1 and the number of steps; arrays are indexed with
     * mCurrentStep-1.
     */
    Integer mCurrentStep;
    TextView mStepView;
    TextView mStepDescriptionView;
    ImageView mStepImageView;
    /**
     * Parallel to mExerciseStepsDescr: same length, and entry i names the drawable
     * "photo<id>_<i+1>".
     */
    String [] mExerciseStepsImage;
    TextView mCommentTextView;
    float mX_down;
    /**
     * Y position at ACTION_DOWN; ACTION_UP compares against it to reject gestures that travel too
     * far vertically.
     */
    float mY_down;
    /**
     * True while a step-change animation plays; dispatchTouchEvent then skips onTouchEvent so a
     * second swipe cannot change the step mid-animation. The number animation's end listener sets
     * it back to false.
     */
    Boolean mIgnoreTouch=false;
    /**
     * Largest vertical travel in pixels, between down and up, that still counts as a step swipe.
     */
    final int SWIPE_MAX_OFF_PATH = 250;
    private int mDifficulty;
    private ImageView mDifficultyIcon;
    VelocityTracker mVelocityTracker;
    /**
     * Screen width in pixels; a fifth of it is the minimum horizontal speed in pixels per second
     * for a swipe, e.g. 216 px/s on a 1080-pixel-wide screen.
     */
    int mDisplayWidthPixels;
    /**
     * Looks up each view only while its field is still null, then fills the number, image and
     * description for mCurrentStep. The image and description arrays must be filled before the
     * first call.
     */
    private void UpdateStep()
    {
        if(mStepView==null)
            {
                mStepView=findViewById(R.id.step_number);
            }
            String step_view_txt =getString(R.string.ExDetailStep);
            step_view_txt+=(" "+mCurrentStep.toString());
            mStepView.setText(step_view_txt);
            if(mStepImageView==null)
            {
                mStepImageView=findViewById(R.id.exercise_step_image);
            }
            int new_step_img= DifferentTools.getDrawableResIdByName(this, mExerciseStepsImage[mCurrentStep-1]);
            mStepImageView.setImageDrawable(ContextCompat.getDrawable(this, new_step_img));
            if (mStepDescriptionView==null)
            {
                mStepDescriptionView=findViewById(R.id.step_description);
            }
            mStepDescriptionView.setText(mExerciseStepsDescr[mCurrentStep-1]);
            // Only images taller than wide get a height cap, chosen by screen height: up to 800 px
            // gives 380, up to 1300 gives 600, above that 1200. A 1280-pixel screen gets 600.
            // Wider images keep whatever cap an earlier step set.
            if(mStepImageView.getDrawable().getIntrinsicHeight()>mStepImageView.getDrawable().getIntrinsicWidth())
            {
                int screenHeight =getResources().getDisplayMetrics().heightPixels;
                if(screenHeight<=800)
                {
                    mStepImageView.setMaxHeight(380);
                }
                else if(screenHeight<=1300)
                {
                    mStepImageView.setMaxHeight(600);
                }
                else
                {
                    mStepImageView.setMaxHeight(1200);
                }

            }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the exercise id as a long under "ex_id", the key ExerciseLoopingActivity reads.
        // Every item still goes on to the superclass.
        if (item.getItemId()==R.id.show_execution_settings) {
            Intent intent = new Intent(ExerciseActivity.this, ExerciseLoopingActivity.class);
            intent.putExtra("ex_id",mExerciseId.longValue());
            this.startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exercise_menu, menu);
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        Bundle bundle=getIntent().getExtras();
        mStepImageView=findViewById(R.id.exercise_step_image);
        mExerciseId=bundle.getLong("ex_id");
        mCommentTextView = findViewById(R.id.comment);
        Toolbar toolbar = findViewById(R.id.exercises_toolbar);
        TextView muscle_grps_txt = findViewById(R.id.muscle_group_text);
        String str_id="name"+mExerciseId;
        mDifficultyIcon=findViewById(R.id.difficulty_icon);
        toolbar.setTitle(DifferentTools.getStringResIdByName(this,str_id).intValue());
        String com_id="comment"+mExerciseId;
        mCommentTextView.setText(DifferentTools.getStringResByName(this,com_id));
        // Ids start at 1 but the list is zero-based, so exercise 1 is element 0.
        StaticExercisesListItem exercise=StaticExercisesList.getInstance().mExercisesList.get(mExerciseId.intValue()-1);
        mDifficulty=exercise.mDifficulty;
        String main_m_grp = exercise.mMainMuscleGroup;
        String[] other_m_grps_ids = exercise.mOtherMuscleGroups;
        Integer m_string_id = DifferentTools.MusclesInfo.get(main_m_grp).StringId;
        String to_muscle_grps_txt=" "+getString(m_string_id.intValue());
        // The text begins with a space, so the bold span runs from index 1 to the end of the main
        // group name. For " chest" that is [1,6). It is measured before other groups are appended,
        // so only the main group is bold.
        int start_bold=1;
        int end_bold=to_muscle_grps_txt.length();
        for(String omgi:other_m_grps_ids)
        {
            // A "0" entry ends the list of other groups; it and any later entries are skipped.
            if(omgi.equals("0"))
                break;
            to_muscle_grps_txt+=(", "+getString(DifferentTools.MusclesInfo.get(omgi).StringId));
        }
        to_muscle_grps_txt=to_muscle_grps_txt.toLowerCase();
        SpannableStringBuilder to_set=new SpannableStringBuilder(to_muscle_grps_txt);
        to_set.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), start_bold, end_bold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        muscle_grps_txt.setText(to_set);

        // Steps are separated by "; " in the description resource, so "A; B; C" gives three steps
        // with images photo<id>_1 to photo<id>_3.
        mExerciseStepsDescr=DifferentTools.getStringResByName(this,"description"+mExerciseId).split("; ");
        mExerciseStepsImage=new String[mExerciseStepsDescr.length];
        for(int step_index=0;step_index<mExerciseStepsImage.length;step_index++)
        {
            mExerciseStepsImage[step_index]="photo"+mExerciseId.toString()+"_"+(step_index+1);
        }
        setSupportActionBar(toolbar);
        DifferentTools.SetDifficultyImage(mDifficulty,mDifficultyIcon);
        mCurrentStep=1;
        UpdateStep();
        // The tracker is taken from the platform pool and returned in onDestroy.
        mVelocityTracker = VelocityTracker.obtain();
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDisplayWidthPixels =metrics.widthPixels;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker comes from a shared pool and goes back to it with the activity.
        mVelocityTracker.recycle();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch always runs first, so child views still get the event; its return value
        // is dropped in favour of the swipe handling below.
        super.dispatchTouchEvent(ev);
        if(mIgnoreTouch)
            return true;
        else
            return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN records the start point and seeds the tracker. MOVE adds the event and recomputes
        // velocity in pixels per second (units of 1000 ms). UP decides whether a swipe happened,
        // using the velocity from the last MOVE, because the UP event itself is not added.
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                break;
            case MotionEvent.ACTION_DOWN:
                mX_down=event.getX();
                mY_down=event.getY();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
                float deltaY=event.getY()-mY_down;
                // Vertical travel above 250 px means the gesture is not a swipe, and the event is
                // reported as unhandled.
                if(Math.abs(deltaY)>SWIPE_MAX_OFF_PATH)
                    handled=false;
                else
                {
                    if(Math.abs(mVelocityTracker.getXVelocity())>(mDisplayWidthPixels/5))
                    {
                        float dir =mVelocityTracker.getXVelocity();
                        // Negative X velocity (finger moving left) advances and positive goes
                        // back, both wrapping. With 4 steps, a left swipe on step 4 gives step 1
                        // and a right swipe on step 1 gives step 4.
                        if(dir<0)
                        {
                            if (mCurrentStep==mExerciseStepsDescr.length)
                                mCurrentStep=1;
                             else
                                mCurrentStep++;
                        }
                        else
                        {
                            if (mCurrentStep==1)
                                mCurrentStep=mExerciseStepsDescr.length;
                            else
                                mCurrentStep--;
                        }
                        // Clearing here keeps this gesture's movements out of the next velocity
                        // reading.
                        mVelocityTracker.clear();
                        mIgnoreTouch=true;
                        // With a single step the index wraps onto itself, so no animation is
                        // started.
                        if(mExerciseStepsDescr.length!= 1)
                        {
                            StepChangeAnimation step_text_anim = new StepChangeAnimation(mStepView, dir);
                            step_text_anim.setDuration(500);
                            // The new step's content is drawn when the number animation reaches
                            // its appear point, not at swipe time. Only this animation carries the
                            // appear callback and the end listener; the image and description
                            // animations just move alongside it for the same 500 ms.
                            step_text_anim.setOnAppearCallback(new StepChangeAnimation.OnAppearCallback() {
                                @Override
                                public void start() {
                                    UpdateStep();
                                }
                            });
                            step_text_anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mIgnoreTouch = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            StepChangeAnimation step_img_anim = new StepChangeAnimation(mStepImageView, dir);
                            step_img_anim.setDuration(500);
                            StepChangeAnimation step_descr_anim = new StepChangeAnimation(mStepDescriptionView, dir);
                            step_descr_anim.setDuration(500);
                            // All three animations start together in the same direction dir.
                            mStepView.startAnimation(step_text_anim);
                            mStepImageView.startAnimation(step_img_anim);
                            mStepDescriptionView.startAnimation(step_descr_anim);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }
}
