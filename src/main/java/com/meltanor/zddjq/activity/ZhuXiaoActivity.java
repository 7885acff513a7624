/*
 * Shows the account cancellation screen only to a logged-in user, judged by a non-empty
 * Authorization value; otherwise it shows a login prompt and closes. Confirming runs zhuxiao,
 * which overwrites the stored login values in MMKV with empty strings, false or 0 and then closes.
 * This screen makes no server request.
 */
package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.MmkvUtils;

/**
 * 注销账号: explains what cancellation does and, on confirm, clears the login state kept on this
 * phone (the same keys as the drawer's log-out).
 */
public class ZhuXiaoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(MmkvUtils.getValue("Authorization"))) {
            Toast.makeText(getApplicationContext(), "请先进行登录", Toast.LENGTH_LONG).show();
            finish();
            // return is needed because finish does not end onCreate, and setContentView would
            // otherwise still run.
            return;
        }
        setContentView(R.layout.activity_zhu_xiao);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.confirm).setOnClickListener(v -> zhuxiao());
    }

    private void zhuxiao() {
        // Each key is reset to an empty value of the type stored under it: strings become empty,
        // flags false, and PlaceId and vipType 0.
        MmkvUtils.store("Nickname", "");
        MmkvUtils.store("UserId", "");
        MmkvUtils.store("UserHeadUrl", "");
        MmkvUtils.store("Authorization", "");
        MmkvUtils.store("ExpiresTime", "");
        MmkvUtils.store("EffectivePlace", false);
        MmkvUtils.store("RecentlyCreated", false);
        MmkvUtils.store("ExperienceDay", "");
        MmkvUtils.store("IsVipExperience", false);
        MmkvUtils.store("PlaceId", 0);
        MmkvUtils.store("vipType", 0);
        MmkvUtils.store("IsLogin", false);
        Toast.makeText(getApplicationContext(), "账号已注销", Toast.LENGTH_SHORT).show();
        finish();
    }
}
