package com.meltanor.zddjq.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.UpdateData;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.WXKFUtil;

import java.util.HashMap;

/**
 * Feedback screen: opens WeChat customer service, joins a QQ group by key, or posts a contact and
 * a question to the feedback endpoint.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    TextView feed_back;
    EditText mTelEdit,mQuestionEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.customer_service).setOnClickListener(this);
        findViewById(R.id.join_qq).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);


        mTelEdit = findViewById(R.id.tel_edit);
        mQuestionEdit = findViewById(R.id.question_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.customer_service:
                Log.e("ll","拉起wx客服会话 ");
                WXKFUtil.wxkf(FeedBackActivity.this);
                break;
            case R.id.join_qq:
                joinQQGroup("YOUR_QQ_GROUP_KEY");
                break;
            case R.id.feed_back:
                submit();
                break;
        }
    }

    /**
     * 通过key加群
     *
     * @param key 即加群url最后那串参数
     * @return 是不是成功调用了手Q
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended after an already percent-encoded URL ending in "k=", so it must be
        // URL-safe as passed; nothing here encodes it.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // startActivity throws when no app handles the mqqopensdkapi scheme; the catch turns that
        // into a false return instead of a crash.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持  
            return false;
        }
    }
    private void submit() {
        // Both fields are only checked for being empty, so any non-empty text counts as a contact;
        // the first empty field stops the submit with its own toast.
        if (TextUtils.isEmpty(mTelEdit.getText().toString())){
            Toast.makeText(this,"请输入正确的联系方式",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mQuestionEdit.getText().toString())){
            Toast.makeText(this,"请输入你要反馈的问题描述",Toast.LENGTH_SHORT).show();
            return;
        }
        // The signed URL carries no query parameters; the form values go in the POST body.
        // Requests sharing the "Update" tag can be cancelled together through OkGo.
        PostRequest<BaseResult<UpdateData>> request = OkGo.<BaseResult<UpdateData>>post(ApiSign.getUrl("/api/app/v2/feedback",new HashMap<>())).tag("Update");
        request.params("contact",mTelEdit.getText().toString());
        request.params("remarks",mQuestionEdit.getText().toString());
        request.execute(new HttpCallback<BaseResult<UpdateData>>() {
            @Override
            public void onSuccess(Response<BaseResult<UpdateData>> response) {
                // Only success shows a toast; failures go to HttpCallback's own handling and the
                // fields keep what was typed.
                Toast.makeText(FeedBackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
