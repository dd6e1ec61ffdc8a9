/*
 * Builds the About page in code as one padded TextView showing the app's name and the build's
 * version name, with no layout file.
 */
package com.welbenor.ActivitiesUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbenor.jeuler.wingymandroidnative.BuildConfig;
import com.welbenor.wingymexercisespremium.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = new TextView(getActivity());
        about.setPadding(32, 32, 32, 32);
        // AboutText is a format string: the app name fills its first argument and
        // BuildConfig.VERSION_NAME its second, so the resource's placeholders must stay in that
        // order.
        about.setText(getString(R.string.AboutText, getString(R.string.app_name), BuildConfig.VERSION_NAME));
        return about;
    }
}
