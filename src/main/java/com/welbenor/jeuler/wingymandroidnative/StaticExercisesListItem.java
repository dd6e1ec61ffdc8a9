package com.welbenor.jeuler.wingymandroidnative;

/**
 * One row of an exercise list: an exercise of the catalogue, or a sub-group header (mIsSuper) that
 * carries a name only.
 */
public class StaticExercisesListItem {
    public String mId;
    public String mName;
    public int mDifficulty;
    public String mMainMuscleGroup;
    public String[] mOtherMuscleGroups;
    public boolean mIsSuper;

    public StaticExercisesListItem(String id, String name, int difficulty, String main_muscle_group,
                                   String[] other_muscle_groups) {
        mId = id;
        mName = name;
        mDifficulty = difficulty;
        mMainMuscleGroup = main_muscle_group;
        mOtherMuscleGroups = other_muscle_groups;
        mIsSuper = false;
    }

    /**
     * A header's id is "0", which no exercise has: ExerciseAdapter parses every row's mId.
     */
    public StaticExercisesListItem(String name) {
        mId = "0";
        mName = name;
        mIsSuper = true;
    }
}
