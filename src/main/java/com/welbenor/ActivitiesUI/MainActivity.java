package com.welbenor.ActivitiesUI;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.welbenor.jeuler.wingymandroidnative.MainPageTabsPagerAdapter;
import com.welbenor.jeuler.wingymandroidnative.StaticExercisesList;
import com.welbenor.wingymexercisespremium.R;

/**
 * The start: loads the catalogue once, then shows the Front, Back and About tabs, with a Search
 * action that opens the search list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticExercisesList.Init(this, R.xml.exercises);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new MainPageTabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Keeps tabs and pages in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // No "m_grp_id": the list opens in search mode.
            startActivity(new Intent(this, ExerciseListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
