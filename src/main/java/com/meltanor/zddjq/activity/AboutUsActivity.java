package com.meltanor.zddjq.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.UpdateData;
import com.meltanor.zddjq.dialog.SDUpdateDialog;
import com.meltanor.zddjq.dialog.UpdateDialog;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.HashMap;

/**
 * About screen: shows the app version and links to update check, account cancellation, the website
 * and the two agreement pages.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ImageView mBack = findViewById(R.id.back);
        RelativeLayout mUpdate = findViewById(R.id.update);
        RelativeLayout mZhuxiao = findViewById(R.id.zhuxiao);
        RelativeLayout mOfficial = findViewById(R.id.official_website);
        RelativeLayout mPrivacy = findViewById(R.id.privacy);
        RelativeLayout mService = findViewById(R.id.service);

        mBack.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mZhuxiao.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mService.setOnClickListener(this);
        mOfficial.setOnClickListener(this);

        TextView mVersionText = findViewById(R.id.version);
        mVersionText.setText("V" + AppUtil.getAppVersionName(AboutUsActivity.this));

    }

    @Override
    public void onClick(View view) {
        // Shared by the privacy and service cases. The website case replaces it with a VIEW
        // intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.official_website:
                Uri uri = Uri.parse("http://www.official-site.example/");
                intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            case R.id.update:
                getUpdate();
                break;
            case R.id.zhuxiao:
                zhuxiao();
                break;
            case R.id.privacy:
                intent.setClass(this, PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.service:
                intent.setClass(this, ServiceAgreementActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * 检查更新
     */
    private void getUpdate() {
        // Installed version code, compared below against the server's version_code.
        int versionCode = AppUtil.getAppVersionCode(AboutUsActivity.this);
        MmkvUtils.getValue("visionCode",0);
        HashMap<String, Object> params = new HashMap<>();
        GetRequest<BaseResult<UpdateData>> getRequest = OkGo.get(ApiSign.getUrl("/api/app/v2/get_config",params));
        // Groups the request under "Update" so OkGo can cancel it by tag.
        getRequest.tag("Update");
        getRequest.execute(new HttpCallback<BaseResult<UpdateData>>() {
            @Override
            public void onSuccess(Response<BaseResult<UpdateData>> response) {
                if (response.body() != null) {
                    if (response.body().data != null) {
                        // A dialog appears only when the server code is strictly greater. An equal
                        // or lower code shows the up-to-date toast instead.
                        if (response.body().data.getUpgrade_conf().getVersion_code() > versionCode) {
                            // Installed builds below 70 running on API 31 or above get
                            // SDUpdateDialog, which is given no arguments, instead of the download
                            // dialog.
                            if(versionCode < 70 && Build.VERSION.SDK_INT > 30){
                                SDUpdateDialog dialog = new SDUpdateDialog();
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                // The response can arrive after the activity has saved its state.
                                // Allowing state loss avoids the commit exception in that case.
                                dialog.showAllowingStateLoss(fragmentTransaction,"SDUpdateDialog");
                                return;
                            }else {
                                UpdateDialog dialog = new UpdateDialog();
                                Bundle bundle = new Bundle();
                                // These keys must match the ones UpdateDialog reads from its
                                // arguments.
                                bundle.putInt("VisionCode", response.body().data.getUpgrade_conf().getVersion_code());
                                bundle.putString("DownUrl", response.body().data.getUpgrade_conf().getDownload_url());
                                bundle.putString("description", response.body().data.getUpgrade_conf().getDescription());
                                dialog.setArguments(bundle);

                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                dialog.showAllowingStateLoss(fragmentTransaction,"UpdateDialog");

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                        }
                        Log.i("response.toString()--", "" + response.body().data.getQq_group_key());
                    }
                }
            }
        });
    }
    /**
     * 注销用户
     */
    private void zhuxiao(){
        // An empty or absent token counts as not logged in, so cancellation is refused with a
        // toast.
        String statuses = MmkvUtils.getValue("Authorization");
        if (TextUtils.isEmpty(statuses)) {
            Toast.makeText(getApplicationContext(), "请先进行登录", Toast.LENGTH_LONG).show();
        }else {
            Intent i = new Intent();
            i.setClass(this, ZhuXiaoActivity.class);
            startActivity(i);
        }
    }

}
