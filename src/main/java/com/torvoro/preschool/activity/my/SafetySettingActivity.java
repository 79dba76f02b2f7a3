/*
 * Shows the safety settings screen: it inflates the layout, sets the top-bar title from a string
 * resource and applies the base status-bar styling.
 */
package com.torvoro.preschool.activity.my;

import android.os.Bundle;

import com.example.lx.commlib.base.BaseActivity;
import com.torvoro.preschool.R;

public class SafetySettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
        setTopBarTitle(getString(R.string.safe_setting));
        setStatusBar(this);
    }
}
