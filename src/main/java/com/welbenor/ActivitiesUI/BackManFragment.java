package com.welbenor.ActivitiesUI;

import com.welbenor.wingymexercisespremium.R;

/**
 * The body seen from the back, with its own muscle group buttons.
 */
public class BackManFragment extends FrontManFragment {

    public BackManFragment() {
        mLayoutId = R.layout.fragment_back_man;
    }
}
