/*
 * Shows a full-window dialog fragment for importing a script by share code, or for opening a share
 * page. Tapping the backdrop or outside dismisses it. The import button passes the code to the
 * listener only if it is non-empty and contains "_", then dismisses. The other button fetches
 * share info with the stored token and opens a web page activity.
 */
package com.meltanor.zddjq.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.ShareWebViewActivity;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.ShareInfoData;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过分享码导入
 */

public class ImportDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, so the inflated layout with the dialog theme is
        // all that shows.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.import_script_popup, container, false);
        view.setLayoutParams(new WindowManager.LayoutParams());
        // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Taps that no child view handles reach this root and close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        EditText shareCode = view.findViewById(R.id.share_code);
        View getProImg = view.findViewById(R.id.get_pro_img);
        View importNow = view.findViewById(R.id.import_now);


        getProImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScriptShareInfo();
            }
        });


        importNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is non-empty text containing an underscore, so "abc" is rejected
                // and "ab_12" is accepted.
                if (TextUtils.isEmpty(shareCode.getText().toString()) || !shareCode.getText().toString().contains("_")) {
                    Toast.makeText(getActivity(), "请输入正确的分享码", Toast.LENGTH_SHORT).show();
                } else {
                    // Called without a null check, so setOnClickListener must be called before the
                    // dialog is shown.
                    listener.onImportClick(shareCode.getText().toString());
                    dismissAllowingStateLoss();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Window dialogWindow = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim of 0 leaves the 4D background as the only darkening.
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions makes the backdrop cover the whole window.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }


    /**
     * Runs only when an Authorization token is stored; otherwise the tap does nothing. On success,
     * while the dialog is still shown, it opens the share page with the friend value and VIP month
     * amount as query parameters.
     */
    private void getScriptShareInfo() {
        String mToken = MmkvUtils.getValue("Authorization");
        if (!TextUtils.isEmpty(mToken)) {
            Map<String, Object> mapJson = new HashMap<>();
            HttpHeaders headers = new HttpHeaders();
            // The token is sent in the Authorization header, and the "info" tag groups the request
            // for OkGo.
            headers.put("Authorization", mToken);
            OkGo.<BaseResult<ShareInfoData>>get(ApiSign.getUrl("/api/app/v2/script/share", mapJson))
                    .tag("info").headers(headers).execute(new HttpCallback<BaseResult<ShareInfoData>>() {
                @Override
                public void onError(Response<BaseResult<ShareInfoData>> response) {
                    // Errors go only to the base callback's handling, and the dialog shows nothing
                    // extra.
                    super.onError(response);
                }

                @Override
                public void onSuccess(final Response<BaseResult<ShareInfoData>> response) {
                    // The dialog may have been closed before the reply came; then there is no
                    // activity left to open the share page from.
                    if (!isAdded()) {
                        return;
                    }
                    // isAdded above ensures getActivity is not null for the Intent below.
                    ShareInfoData shareInfoData = response.body().data;
                    // The friend and VIP values are appended as they are, without encoding.
                    String url = "http://app.shareapp.example/html/script_share_activity.html?friend=" + shareInfoData.getFriend() + "&vip=" + shareInfoData.getVipMonthAmount();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShareWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "分享脚本");
                    startActivity(intent);
                }
            });
        }
    }

    public interface OnClickListener {
        public void onImportClick(String shareCode);
    }

    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
