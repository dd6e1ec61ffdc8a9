/*
 * Lists every exercise and narrows the list by search text. It reuses ExerciseAdapter's row
 * rendering but skips its grouping, starting from a copy of the full StaticExercisesList. The
 * Filter matches names against the full list on a worker thread and swaps the result in on the UI
 * thread.
 */
package com.welbenor.jeuler.wingymandroidnative;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class SearchExAdapter extends ExerciseAdapter implements Filterable {

    private ArrayList<StaticExercisesListItem> mSavedExercisesList;

    public SearchExAdapter(Context context, LayoutInflater inflater) {

        mContext = context;
        mInflater = inflater;
        mOneMuscleGroup = false;

        // This is the singleton's own list, so Init must have run. Each filter pass starts from
        // it, so narrowing never compounds over earlier results.
        mSavedExercisesList = StaticExercisesList.getInstance().mExercisesList;
        mExercisesList = new ArrayList<>(mSavedExercisesList);
    }

    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mExercisesList = (ArrayList<StaticExercisesListItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<StaticExercisesListItem> filteredExercises = new ArrayList<StaticExercisesListItem>();

                // Case-insensitive substring match on the exercise name
                String constraint_str = constraint.toString().toLowerCase();
                for (int i = 0; i < mSavedExercisesList.size(); i++) {
                    String exerciseName = mSavedExercisesList.get(i).mName;
                    if (exerciseName.toLowerCase().contains(constraint_str))
                    {
                        filteredExercises.add(mSavedExercisesList.get(i));
                    }
                }

                results.count = filteredExercises.size();
                results.values = filteredExercises;

                return results;
            }
        };

        return filter;
    }
}
