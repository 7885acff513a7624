/*
 * Shows the privacy-consent dialog as a full-screen fragment. The base class reads the style,
 * layout, cancel flag and window attributes from the hooks. onActivityCreated builds the notice
 * text with two tappable, coloured titles, one opening the privacy activity and one the agreement
 * activity. Cancel finishes the whole host activity. Agree only calls the caller's listener and
 * never dismisses the dialog itself, so the listener has to dismiss it.
 */
package com.meltanor.zddjq.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.PrivacyActivity;
import com.meltanor.zddjq.activity.ServiceAgreementActivity;

public class PrivacyDialog extends AbsDialogFragment {
    /**
     * Set by the caller; agree does nothing while it is null.
     */
    private OnClickListener listener;

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView privacyTxt = (TextView) findViewById(R.id.privacy_txt);
        // Span offsets below index into this literal with exclusive ends: 67–76 covers the
        // privacy-policy title and 79–83 the agreement title, each inside its book-title marks, so
        // any edit before or within them needs new offsets.
        SpannableString spannable = new SpannableString("尊敬的用户，感谢您选择自动点击器，我们非常重视您的个人信息和隐私保护。为了更好地保证您的个人权益，在您使用我们的服务前，请您认真阅读《自动点击器隐私政策》和《用户协议》的全部内容。");

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips both the underline and the link colour, which is why a
                // separate ForegroundColorSpan over the same range supplies the colour.
                ds.setUnderlineText(false);
            }
        }, 67, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers the same 67–76 range as the clickable span, so the coloured text is exactly the
        // tappable text.
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                67,76,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },79,83,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Matches the agreement's clickable range of 79–83.
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)),
                79,83,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyTxt.setText(spannable);
        //设置movementMethod，否则ClickableSpan不起作用。
        privacyTxt.setMovementMethod(LinkMovementMethod.getInstance());

        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView agree = (TextView) findViewById(R.id.agree);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the host activity itself, not just this dialog.
                getActivity().finish();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the tap; the dialog stays open unless the listener dismisses it.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
