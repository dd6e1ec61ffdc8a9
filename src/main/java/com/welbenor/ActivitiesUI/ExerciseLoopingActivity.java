/*
 * Plays every step photo of one exercise as an endlessly looping frame animation, 500 ms per
 * frame, and locks the screen orientation to the animation's shape. The frame count is the number
 * of "; "-separated pieces in the description resource, the same step split ExerciseActivity uses,
 * so frames are photo<id>_1 to photo<id>_n.
 */
package com.welbenor.ActivitiesUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.welbenor.jeuler.wingymandroidnative.DifferentTools;
import com.welbenor.wingymexercisespremium.R;

public class ExerciseLoopingActivity extends Activity {
    Long mExerciseId;
    ImageView mAnimationImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_looping);
        mAnimationImage=findViewById(R.id.animationImage);
        AnimationDrawable animation=new AnimationDrawable();
        // Not one-shot, so the frames repeat until the activity goes away.
        animation.setOneShot(false);
        mExerciseId=getIntent().getExtras().getLong("ex_id");
        int drawable_res_id;
        int countOfPhotos=DifferentTools.getStringResByName(this,"description"+mExerciseId).split("; ").length;

            for(int i=1;i<=countOfPhotos;i++)
            {
                String name="photo"+mExerciseId+"_"+i;
                drawable_res_id=DifferentTools.getDrawableResIdByName(this,name);
                animation.addFrame(ContextCompat.getDrawable(this,drawable_res_id),500);
            }
        mAnimationImage.setImageDrawable(animation);
            animation.start();
            // The size comes from the AnimationDrawable just built; wider than tall requests
            // landscape, otherwise portrait.
            int height=mAnimationImage.getDrawable().getIntrinsicHeight();
            int width= mAnimationImage.getDrawable().getIntrinsicWidth();
            if (width>height)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
