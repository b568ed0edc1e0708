/*
 * The launcher screen: four tab labels switch one container among four fragments that are built
 * once in onCreate and reused. A tab click finds the label's index, replaces the container's
 * fragment with the fragment at that index and colours only that label with the main colour.
 */
package com.syvolin.giftools.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.syvolin.giftools.Fragment.FragmentHistory;
import com.syvolin.giftools.Fragment.FragmentHome;
import com.syvolin.giftools.Fragment.FragmentSetting;
import com.syvolin.giftools.Fragment.FragmentTool;
import com.syvolin.giftools.R;

/**
 * The launcher screen: four tabs in one container, switched by the tab bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Fragment[] mFragments;
    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order must match mTabs below: index i of one array is the tab for index i of the other.
        mFragments = new Fragment[]{new FragmentHome(this), new FragmentTool(this), new FragmentHistory(this), new FragmentSetting(this)};
        mTabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_tool), findViewById(R.id.tab_history), findViewById(R.id.tab_setting)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            // Compared by identity, as the clicked view is the label itself.
            if (mTabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // replace drops the shown fragment; commit runs later on the main looper, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment, mFragments[index]).commit();
        for (int i = 0; i < mTabs.length; i++) {
            // The selected tab takes the main colour and all others dark gray.
            mTabs[i].setTextColor(i == index ? getResources().getColor(R.color.main) : Color.DKGRAY);
        }
    }
}
