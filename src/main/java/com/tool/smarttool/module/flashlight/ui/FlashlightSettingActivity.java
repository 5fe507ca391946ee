/*
 * Shows and toggles the click-sound option. initData sets the switch icon from the stored value.
 * Each tap reads the stored value again, writes the opposite value through UserConfigHelper and
 * swaps the icon to match.
 */
package com.tool.smarttool.module.flashlight.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tool.smarttool.R;
import com.tool.smarttool.db.UserConfigHelper;
import com.tool.smarttool.ui.base.BaseTitleBarActivity;

/**
 * @Desc 手电筒设置
 */

public class FlashlightSettingActivity extends BaseTitleBarActivity {
    @BindView(R.id.iv_voice_switch)
    ImageView ivVoiceSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, FlashlightSettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_flashlight_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Any stored value other than 1 is shown as off.
        if(UserConfigHelper.loadUserConfig().getOpenVoice()==1){
            ivVoiceSwitch.setImageResource(R.drawable.icon_voice_switch_on);
        }else {
            ivVoiceSwitch.setImageResource(R.drawable.icon_voice_switch_off);
        }
    }

    @Override
    protected String getTitleText() {
        return "Setting Up";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_voice_switch})
    void clicks(View v){
        switch (v.getId()){
            case R.id.iv_voice_switch:
                // The current state comes from storage rather than from the icon, so the toggle
                // always follows the last saved value.
                if(UserConfigHelper.loadUserConfig().getOpenVoice()==1){
                    ivVoiceSwitch.setImageResource(R.drawable.icon_voice_switch_off);
                    // Only the isOpenVoice column goes into the values passed to saveUserConfig.
                    ContentValues values = new ContentValues();
                    values.put("isOpenVoice", 0); // 0 关 1开
                    UserConfigHelper.saveUserConfig(values);
                }else {
                    ivVoiceSwitch.setImageResource(R.drawable.icon_voice_switch_on);
                    ContentValues values = new ContentValues();
                    values.put("isOpenVoice", 1); // 0 关 1开
                    UserConfigHelper.saveUserConfig(values);
                }
                break;
        }
    }
}
