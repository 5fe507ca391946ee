/*
 * Splash screen that shows its layout for 1500 ms using the base class's handler, then opens
 * MainActivity. It finishes itself right after that, so pressing back from the home screen does
 * not return here.
 */
package com.tool.smarttool.module.home.ui;

import android.os.Bundle;

import com.tool.smarttool.R;
import com.tool.smarttool.ui.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.start(WelcomeActivity.this);
                finish();
            }
        }, 1500);
    }

}
