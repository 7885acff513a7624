/*
 * Full-width share popup for one script. The constructor inflates the layout, makes taps on the
 * dimmed background dismiss it, absorbs taps on the inner panel and caches the views. refresh then
 * fills those views from a ScriptBean and a share code and wires the two copy actions. Copying the
 * bare code keeps the popup open, while copying the share message closes it. The app icon comes
 * from a PNG in app-private storage named after the script number.
 */
package com.meltanor.zddjq.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 分享弹窗
 */

public class SharePopupWindow extends PopupWindow {
    private View contentView;
    private Context mContext;
    private OnClickListener listener;

    public SharePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        // The context has to be an AppCompatActivity, or this cast throws ClassCastException.
        this.mActivity = (AppCompatActivity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it; the translucent black background dims what lies behind.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));
        // Taps on this background view close the popup.
        contentView.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty handler consumes taps on the panel, so they stop there instead of reaching the
        // view behind, which would dismiss the popup.
        contentView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitle = contentView.findViewById(R.id.script_title);
        mScriptDes = contentView.findViewById(R.id.script_des);
        mShareScript = contentView.findViewById(R.id.share_script);
        mScriptInfo = contentView.findViewById(R.id.script_info);
        mScriptCode = contentView.findViewById(R.id.script_code);
        mCopyScriptCode = contentView.findViewById(R.id.copy_script_code);
        mAppName = contentView.findViewById(R.id.app_name);
        mAppIcon = contentView.findViewById(R.id.app_icon);
        // Forwards to the listener, which must be set before the popup is tapped.
        contentView.findViewById(R.id.pro_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProClick();
            }
        });
    }

    TextView mTitle, mScriptDes, mShareScript, mScriptCode, mCopyScriptCode, mAppName;
    RelativeLayout mScriptInfo;
    ImageView mAppIcon;

    public interface OnClickListener {
        void onProClick();
    }

    String mFileName;
    AppCompatActivity mActivity;

    /**
     * Call after construction and before showing; each call replaces the texts and both click
     * handlers, which capture this bean and code.
     */
    public void refresh(ScriptBean scriptBean, String code) {
        mTitle.setText(scriptBean.getScriptTitle());
        // A missing description falls back to a fixed placeholder, so the label always has text
        // after it.
        String des = "";
        if (!TextUtils.isEmpty(scriptBean.getScriptDescribe())) {
            des = "脚本说明： " + scriptBean.getScriptDescribe();
        } else {
            des = "脚本说明： " + "未添加脚本说明";
        }
        SpannableString spannableString = new SpannableString(des);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#66000000"));
        // The label is four characters plus a full-width colon, so the range 0 to 5 greys out just
        // the label and leaves the description in the default colour.
        spannableString.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScriptDes.setText(spannableString);
        // An empty app name leaves whatever the view already shows, either the layout default or
        // text from an earlier refresh.
        if (!TextUtils.isEmpty(scriptBean.getUsingAppName())) {
            mAppName.setText(scriptBean.getUsingAppName());
        }
        // The script number names the icon file; if no such file exists the icon view keeps its
        // current image.
        readPng(scriptBean.getScriptNumber(), mAppIcon);
        mScriptCode.setText(code);
        mShareScript.setText("复制链接");
        // Copies only the share code and leaves the popup open.
        mCopyScriptCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(code);
                Toast.makeText(mContext, "复制分享码成功", Toast.LENGTH_SHORT).show();
            }
        });
        // Copies a share message built from the app name, the script title and the code, then
        // closes the popup.
        mShareScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制链接
                String content = "我刚用自动点击器做了一套”" + scriptBean.getUsingAppName() + "”的" + scriptBean.getScriptTitle() + "脚本，看看我做的怎么样？喜欢就拿去用吧→ https://share.example/?code=" + code;
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(content.trim());
                Toast.makeText(mContext, "复制链接成功", Toast.LENGTH_SHORT).show();
                SharePopupWindow.this.dismiss();
            }
        });
    }


    /**
     * 读取图片
     */
    private void readPng(String saveId, ImageView imageView) {
        FileInputStream fileInputStream;
        try {
            // The file is looked up as <saveId>.png in the app's private files directory, which is
            // where openFileInput reads from; the existence check skips the FileNotFoundException
            // a missing file would raise.
            File file = new File(mContext.getFilesDir().getAbsolutePath(), saveId + ".png");

            if (file.exists()) {
                fileInputStream = mContext.openFileInput(saveId + ".png");
                // The buffer is sized to the whole file, and the bytes are decoded into a drawable
                // only when the read returned at least one.
                byte[] b = new byte[(int) file.length()];
                int len = fileInputStream.read(b);
                if (len > 0) {
                    imageView.setImageDrawable(AppUtil.byteToDrawable(b));
                }
                fileInputStream.close();
            } else {
                Log.i("vvvv", "!file.exists()");
            }

        } catch (FileNotFoundException e) {
            // Errors are only printed; the icon keeps its previous image.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
