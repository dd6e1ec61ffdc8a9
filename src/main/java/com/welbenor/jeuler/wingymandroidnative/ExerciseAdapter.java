/*
 * Supplies list rows for one muscle group. The constructor expands the group through
 * DifferentTools.isSuperMuscleGrp and copies exercises from the StaticExercisesList singleton into
 * one flat list. When the group has sub-groups, it puts a name-only entry before each sub-group's
 * exercises. getView and isEnabled treat entries with mIsSuper set as unselectable headers.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExerciseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    private class ViewHolder{
        public TextView exerciseNameView;
        public ImageView easyImageView;
        public ImageView normalImageView;
        public ImageView hardImageView;
    }

    /**
     * Rows shown in order; the subclass replaces this list when filtering.
     */
    protected ArrayList<StaticExercisesListItem> mExercisesList;
    protected boolean mOneMuscleGroup;

    /**
     * Leaves all fields unset, for a subclass that fills them itself.
     */
    protected ExerciseAdapter(){

    }

    public ExerciseAdapter(Context context, LayoutInflater inflater, String muscle_group) {

        mContext = context;
        mInflater = inflater;
        mExercisesList = new ArrayList<>();

        ArrayList<String> muscle_grps = new ArrayList<>();
        // For "2", muscle_grps becomes 12, 13 and 14, and the list gets three runs of header plus
        // exercises. For "3" it holds just "3", so the list gets group 3's exercises with no
        // header. Exercises filed under a parent id that has sub-groups are not listed.
        mOneMuscleGroup = !DifferentTools.isSuperMuscleGrp(muscle_group, muscle_grps);

        for(String mgid : muscle_grps) {
            if(!mOneMuscleGroup) {
                StaticExercisesListItem item = new StaticExercisesListItem(mContext.getString(DifferentTools.MusclesInfo.get(mgid).StringId));
                mExercisesList.add(item);
            }
            // Requires StaticExercisesList.Init to have run, since getInstance returns null before
            // that. A group with no exercises gets null and adds none.
            ArrayList<StaticExercisesListItem> exercises = StaticExercisesList.getInstance().GetExsForMuscle(mgid);
            if(exercises != null) mExercisesList.addAll(exercises);
        }
    }


    @Override
    public int getCount() {

        return mExercisesList.size();
    }

    @Override
    public StaticExercisesListItem getItem(int position) {

        return mExercisesList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {

        return !mExercisesList.get(position).mIsSuper;
    }

    @Override
    public long getItemId(int position) {

        // Each entry's mId must parse as a long, or NumberFormatException is thrown.
        return Long.parseLong(mExercisesList.get(position).mId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The holder built on first inflation is kept in the view's tag, so recycled rows skip the
        // findViewById calls.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.exercise_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.exerciseNameView = convertView.findViewById(R.id.exercise_name);
            viewHolder.easyImageView = convertView.findViewById(R.id.easy);
            viewHolder.normalImageView = convertView.findViewById(R.id.normal);
            viewHolder.hardImageView = convertView.findViewById(R.id.hard);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        StaticExercisesListItem item = getItem(position);

        viewHolder.exerciseNameView.setText(item.mName);

        // Each branch sets the colour and all three icons because a recycled row may carry another
        // row's state. A difficulty outside 1 to 3 keeps the recycled row's icons.
        if(item.mIsSuper){
            viewHolder.exerciseNameView.setTextColor(ContextCompat.getColor(mContext, R.color.buttonColor));
            viewHolder.easyImageView.setVisibility(View.GONE);
            viewHolder.normalImageView.setVisibility(View.GONE);
            viewHolder.hardImageView.setVisibility(View.GONE);
        }else{
            viewHolder.exerciseNameView.setTextColor(Color.WHITE);
            switch(item.mDifficulty){
                case 1:viewHolder.easyImageView.setVisibility(View.VISIBLE);
                    viewHolder.normalImageView.setVisibility(View.GONE);
                    viewHolder.hardImageView.setVisibility(View.GONE);
                    break;
                case 2:viewHolder.easyImageView.setVisibility(View.GONE);
                    viewHolder.normalImageView.setVisibility(View.VISIBLE);
                    viewHolder.hardImageView.setVisibility(View.GONE);
                    break;
                case 3:viewHolder.easyImageView.setVisibility(View.GONE);
                    viewHolder.normalImageView.setVisibility(View.GONE);
                    viewHolder.hardImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return convertView;
    }
}
