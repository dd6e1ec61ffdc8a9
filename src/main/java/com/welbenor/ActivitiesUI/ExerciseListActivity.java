/*
 * Lists exercises either for one muscle group, named by the "m_grp_id" extra, or, when that extra
 * is absent, by text search. onCreate sets the title and, in search mode, shows the search box and
 * connects it to the adapter's filter. onResume builds a new adapter each time and reapplies the
 * current search text. Tapping a row opens ExerciseActivity with the row id as "ex_id".
 */
package com.welbenor.ActivitiesUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welbenor.jeuler.wingymandroidnative.DifferentTools;
import com.welbenor.jeuler.wingymandroidnative.ExerciseAdapter;
import com.welbenor.jeuler.wingymandroidnative.SearchExAdapter;
import com.welbenor.wingymexercisespremium.R;

public class ExerciseListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView mainListView;
    ExerciseAdapter mExerciseAdapter;
    String mMuscleGrpId;
    EditText mSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        // A missing extra gives null, which selects search mode throughout this class.
        mMuscleGrpId=getIntent().getStringExtra("m_grp_id");
        mainListView=findViewById(R.id.exercises_list);
        mainListView.setOnItemClickListener(this);
        String muscleGroupText;
        if (mMuscleGrpId==null)
        {
            muscleGroupText=getString(R.string.Search);
            mSearchText= findViewById(R.id.search_text);
            mSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                       // Restored text arrives before onResume builds the adapter; onResume applies it.
                       if (mExerciseAdapter != null)
                           ((SearchExAdapter)mExerciseAdapter).getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The search box is shown only in search mode.
            mSearchText.setVisibility(View.VISIBLE);

        }
        else
        {
            Integer m_string_id=DifferentTools.MusclesInfo.get(mMuscleGrpId).StringId;
            muscleGroupText=getString(m_string_id.intValue());
        }
        getSupportActionBar().setTitle(muscleGroupText);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter is built on every resume; in search mode the current box text is filtered
        // at once so the list matches what the box shows.
        if (mMuscleGrpId==null)
        {
            mExerciseAdapter =new SearchExAdapter(this, getLayoutInflater());
            ((SearchExAdapter)mExerciseAdapter).getFilter().filter(mSearchText.getText().toString());
        }
        else
            mExerciseAdapter =new ExerciseAdapter(this, getLayoutInflater(), mMuscleGrpId);
        mainListView.setAdapter(mExerciseAdapter);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
        Bundle bundle=new Bundle();
        // The adapter's row id is passed on as the exercise id, which ExerciseActivity treats as
        // one-based.
        bundle.putLong("ex_id", id);

        intent.putExtras(bundle);
        startActivity(intent);
    }
}
