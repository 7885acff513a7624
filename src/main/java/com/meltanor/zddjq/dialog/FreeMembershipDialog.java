/*
 * Shows a full-screen, non-cancelable offer of a free Pro membership trial. The trial count, unit,
 * place name and expiry date come from the fragment arguments and fill the texts. The button's
 * label depends on whether an Authorization token is stored. Tapping it calls the optional
 * listener and then always dismisses the dialog.
 */
package com.meltanor.zddjq.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.NoDoubleViewClickListener;

public class FreeMembershipDialog extends AbsDialogFragment {

    /**
     * Filled from the arguments in onActivityCreated. Without arguments they keep 0 and null, and
     * the layout's texts stay.
     */
    int VipCount;
    String ReckonUnit;
    String PlaceName;
    String VipExpireTime;
    onGetClickListener onGetClickListener;

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_free_membership_view;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing, so an entry without a count shows "0个".
            VipCount = bundle.getInt("VipCount", 0);
            ReckonUnit = bundle.getString("ReckonUnit");
            PlaceName = bundle.getString("PlaceName");
            VipExpireTime = bundle.getString("VipExpireTime");

        }
        TextView experienceDay = (TextView) findViewById(R.id.experience_day);
        TextView expireTime = (TextView) findViewById(R.id.vip_expire_time);
        TextView proTitle = (TextView) findViewById(R.id.pro_title);
        TextView placeName = (TextView) findViewById(R.id.place_name);
        TextView know = (TextView) findViewById(R.id.know);
        // Each text is set only when its argument is given; otherwise the layout's own text stays.
        // For example, VipCount 1 and ReckonUnit "月" give "免费领取1个月".
        if (!TextUtils.isEmpty(ReckonUnit)) {
            experienceDay.setText("免费领取" + VipCount + "个" + ReckonUnit);
            proTitle.setText(VipCount + "个" + ReckonUnit + "Pro会员「体验」");
        }
        if (!TextUtils.isEmpty(PlaceName)) {
            placeName.setText("设备位：" + PlaceName);
        }
        if (!TextUtils.isEmpty(VipExpireTime)) {
            expireTime.setText("有效期至：" + VipExpireTime);
        }
        // A stored token shows "立即领取" and no token shows "登录领取". Both labels lead to the same
        // click path below.
        if (!TextUtils.isEmpty(MmkvUtils.getValue("Authorization"))) {
            know.setText("立即领取");
        } else {
            know.setText("登录领取");
        }

        know.setOnClickListener(new NoDoubleViewClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Unlike the other dialogs here, the listener is optional; the dismiss happens
                // either way.
                if (onGetClickListener != null) {
                    onGetClickListener.onClick();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public void setListener(onGetClickListener listener) {
        this.onGetClickListener = listener;
    }

    /**
     * Notified when the claim button is tapped.
     */
    public interface onGetClickListener {
        void onClick();
    }
}
