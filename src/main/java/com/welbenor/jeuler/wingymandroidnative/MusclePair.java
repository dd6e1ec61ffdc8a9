package com.welbenor.jeuler.wingymandroidnative;

/**
 * One entry of DifferentTools.MusclesInfo: the id of the group a muscle belongs to (its own id for a
 * top-level group) and the string resource that names the muscle.
 */
public class MusclePair {
    public final String MuscleId;
    public final int StringId;

    public MusclePair(String muscle_id, int string_id) {
        MuscleId = muscle_id;
        StringId = string_id;
    }
}
