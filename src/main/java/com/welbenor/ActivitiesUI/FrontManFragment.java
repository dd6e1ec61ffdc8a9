package com.welbenor.ActivitiesUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbenor.wingymexercisespremium.R;

/**
 * The body seen from the front: a button per muscle group, whose tag is the group id, opens that
 * group's exercise list.
 */
public class FrontManFragment extends Fragment implements View.OnClickListener {

    protected int mLayoutId = R.layout.fragment_front_man;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(mLayoutId, container, false);
        for (int i = 0; i < root.getChildCount(); i++)
            root.getChildAt(i).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ExerciseListActivity.class);
        intent.putExtra("m_grp_id", (String) view.getTag());
        startActivity(intent);
    }
}
