/*
 * Shared static helpers. A fixed muscle table groups sub-muscles under parent groups, and
 * isSuperMuscleGrp reads it to expand a group into its sub-groups. The other helpers look up
 * resources by name, load an image from a content URI with a fallback, and pick a difficulty icon.
 * Each by-name lookup resolves an identifier first and then the resource.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class DifferentTools
{
    /**
     * Keyed by muscle id. Each value's MuscleId names the parent group: it equals the key for a
     * top-level group and differs for a sub-group, so 10, 15 and 16 sit under 9, and 12, 13 and 14
     * sit under 2.
     */
    public static final HashMap<String, MusclePair> MusclesInfo = new HashMap<String, MusclePair>(){{
        put("1", new MusclePair("1", R.string.MuscleTraps));
        put("2", new MusclePair("2", R.string.MuscleShoulders));
        put("3", new MusclePair("3", R.string.MuscleChest));
        put("4", new MusclePair("4", R.string.MuscleBiceps));
        put("5", new MusclePair("5", R.string.MuscleTriceps));
        put("6", new MusclePair("6", R.string.MuscleLats));
        put("7", new MusclePair("7", R.string.MuscleForearms));
        put("8", new MusclePair("8", R.string.MuscleAbs));
        put("9", new MusclePair("9", R.string.MuscleLegs));
        put("10", new MusclePair("9", R.string.MuscleCalves));
        put("11", new MusclePair("11", R.string.MuscleBack));
        put("12", new MusclePair("2", R.string.MuscleForwardDeltas));
        put("13", new MusclePair("2", R.string.MuscleMiddleDeltas));
        put("14", new MusclePair("2", R.string.MuscleBackwardDeltas));
        put("15", new MusclePair("9", R.string.MuscleButtocks));
        put("16", new MusclePair("9", R.string.MuscleQuads));
        put("17", new MusclePair("17", R.string.Cardio));
    }};


    /**
     * With a null collection it returns true at the first sub-group whose parent is mgrp.
     * Otherwise it adds each sub-group id, or mgrp itself if nothing was added, and returns true
     * when more than one id is present. For "2" it adds 12, 13 and 14 in HashMap order and returns
     * true; for "3" it adds only "3" and returns false.
     */
    public static Boolean isSuperMuscleGrp(String mgrp, @Nullable Collection<String> muscle_grps)
    {
        for(Map.Entry<String, MusclePair> entry : DifferentTools.MusclesInfo.entrySet())
        {
            if(entry.getValue().MuscleId.equals(mgrp) && !entry.getKey().equals(mgrp)){
                if(muscle_grps == null) return true;
                muscle_grps.add(entry.getKey());
            }
        }
        if(muscle_grps != null && muscle_grps.isEmpty()) muscle_grps.add(mgrp);
        return muscle_grps == null ? false : muscle_grps.size() > 1;
    }

    /**
     * getIdentifier yields 0 when no resource of that type and name exists; getStringResByName
     * then passes 0 to getString, which throws Resources.NotFoundException.
     */
    public static Integer getResourceIdByName(Context context, String res_type, String res_name){
        String packageName = context.getPackageName();
        int resid = context.getResources().getIdentifier(res_name, res_type, packageName);
        return resid;
    }

    public static Integer getStringResIdByName(Context context, String res_name){
        return getResourceIdByName(context, "string", res_name);
    }


    public static String getStringResByName(Context context, String res_name){
        return context.getString(getStringResIdByName(context, res_name));
    }

    public static Integer getDrawableResIdByName(Context context, String res_name){
        return getResourceIdByName(context, "drawable", res_name);
    }

    /**
     * Falls back to default_image when the URI is null or empty, the content can't be opened, or
     * the stream doesn't decode; other IO errors are printed and reach the same fallback.
     */
    public static Drawable getDrawableFromExternal(Context context, String strUri){
        Drawable result = null;
        if(strUri !=null && !strUri.isEmpty()) {
            try {
                ContentResolver cr = context.getContentResolver();
                InputStream inputStream = cr.openInputStream(Uri.parse(strUri));
                result = Drawable.createFromStream(inputStream, strUri);
                if(inputStream != null) inputStream.close();
            } catch (FileNotFoundException e) {
                result = ContextCompat.getDrawable(context, R.drawable.default_image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(result == null) {
            result = ContextCompat.getDrawable(context, R.drawable.default_image);
        }
        return result;
    }

    /**
     * Any value other than 1, 2 or 3 leaves the view's image unchanged.
     */
    public static void SetDifficultyImage(int difficulty, ImageView imgView){
        switch(difficulty){
            case 1:
                imgView.setImageResource(R.drawable.weight_light);break;
            case 2:
                imgView.setImageResource(R.drawable.weight_medium);break;
            case 3:
                imgView.setImageResource(R.drawable.weight_heavy);break;
        }
    }

}
