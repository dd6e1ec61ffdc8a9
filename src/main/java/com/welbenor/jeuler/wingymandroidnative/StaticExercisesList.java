/*
 * Holds the process-wide exercise catalogue, read once from an XML resource. Init walks the
 * document with a pull parser and passes one entry per exercise element to dataInsert. dataInsert
 * keeps an ordered list and a per-group index keyed by main muscle group. getInstance returns null
 * until Init has run, so the adapters need Init first; later Init calls do nothing.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StaticExercisesList {
    private static StaticExercisesList ourInstance = new StaticExercisesList();
    public final ArrayList<StaticExercisesListItem> mExercisesList = new ArrayList<>();
    private final HashMap<String, ArrayList<StaticExercisesListItem>> mExercisesByGroups = new HashMap<>();
    private boolean mInitiated = false;

    public static StaticExercisesList getInstance(){
        return !ourInstance.mInitiated ? null : ourInstance;
    }

    private StaticExercisesList() {

    }

    static void dataInsert(StaticExercisesListItem item){
        ourInstance.mExercisesList.add(item);
        ArrayList<StaticExercisesListItem> exercises_for_group = ourInstance.mExercisesByGroups.get(item.mMainMuscleGroup);
        if(exercises_for_group == null){
            exercises_for_group = new ArrayList<>();
            exercises_for_group.add(item);
            ourInstance.mExercisesByGroups.put(item.mMainMuscleGroup, exercises_for_group);
        }else
            exercises_for_group.add(item);
    }

    public static void Init(Context context, int xml_res_id){

        if(!ourInstance.mInitiated){
            // Records the last opened child tag so TEXT events know which field to fill. It
            // becomes "undefined" after a child tag closes, so whitespace between tags is ignored.
            String current_ex_content="";
            String ex_id = "";
            String ex_name = "";
            // These values are not reset between exercises, so an exercise lacking a difficulty,
            // muscle or other-muscles tag inherits the previous one's value.
            Integer ex_difficulty = 0;
            String ex_muscle;
            String ex_other_muscles;
            XmlResourceParser xpp = null;
            try{
                ex_muscle = "";
                ex_other_muscles = "";
                xpp = context.getResources().getXml(xml_res_id);
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()){
                        case XmlPullParser.START_TAG:
                            String tag_name = xpp.getName();
                            if(tag_name.equals("exercise")){
                                // The id is the tag's first attribute, and the name comes from the
                                // string resource "name" plus that id, e.g. "name12".
                                ex_id = xpp.getAttributeValue(0);
                                ex_name = DifferentTools.getStringResByName(context,"name" + ex_id);
                            }else{
                                current_ex_content = tag_name;
                            }break;
                        case XmlPullParser.END_TAG:
                            if(xpp.getName().equals("exercise"))
                                dataInsert(new StaticExercisesListItem(ex_id, ex_name, ex_difficulty, ex_muscle, ex_other_muscles.split(",")));
                            //Closing any other tag marks the current content as undefined
                            else current_ex_content = "undefined";
                            break;
                        case XmlPullParser.TEXT:
                            if(current_ex_content.equals("difficulty"))
                            {
                                // Non-numeric text throws an uncaught NumberFormatException,
                                // leaving mInitiated false.
                                ex_difficulty = Integer.valueOf(xpp.getText());
                            }else if(current_ex_content.equals("muscle"))
                            {
                                ex_muscle = xpp.getText();
                            }else if(current_ex_content.equals("other-muscles"))
                            {
                                ex_other_muscles = xpp.getText();
                            }
                            break;
                    }
                    xpp.next();
                }
            } catch (XmlPullParserException e) {
                // Errors are logged to Flurry with their stack trace, and mInitiated is still set,
                // so a partial catalogue stays and Init won't retry.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                e.printStackTrace();
                FlurryAgent.logEvent(errors.toString());
            } catch (IOException e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                e.printStackTrace();
                FlurryAgent.logEvent(errors.toString());
            } finally {
                if(xpp != null) xpp.close();
            }
        ourInstance.mInitiated = true;
        }
    }

    /**
     * Returns the live internal list, or null for a group with no exercises.
     */
    public ArrayList<StaticExercisesListItem> GetExsForMuscle(String muscle_id){
        return mExercisesByGroups.get(muscle_id);
    }

    public static StaticExercisesListItem GetExById(String id){
        return GetExById(Integer.valueOf(id).intValue());
    }

    /**
     * Indexes by id - 1, so ids must run 1, 2, 3 in file order; an id outside the list throws
     * IndexOutOfBoundsException.
     */
    public static StaticExercisesListItem GetExById(int id){
        return ourInstance.mExercisesList.get(id - 1);
    }
}
