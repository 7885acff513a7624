/*
 * Renders ScriptBean entries as clickable cards with a title, a description whose leading label is
 * greyed, an update time and an icon loaded from app-private storage. Each card and its share
 * button carry the bean as a view tag, so the click handlers read the script from the tapped view
 * and pass it to the OnClickListener set through setOnClickListener. Share taps go through
 * NoDoubleViewClickListener. The icon is a PNG in the files directory named after the script
 * number; it is read into a byte array and decoded by AppUtil.byteToDrawable.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.NoDoubleViewClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<ScriptAdapter.ViewHolder> {

    List<ScriptBean> mList;
    Context mContext;
    public OnClickListener onClickListener;

    public ScriptAdapter(Context context, List<ScriptBean> scriptList) {
        this.mList = scriptList;
        this.mContext = context;
    }

    /**
     * Replaces the list as a whole and rebinds every row.
     */
    public void setList(List<ScriptBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public ScriptAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_script, parent, false);
        return new ScriptAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScriptAdapter.ViewHolder holder, int position) {
        ScriptBean scriptBean = mList.get(position);
        holder.mTitle.setText(scriptBean.getScriptTitle());
        // An empty or null description falls back to a placeholder text, so the row never shows
        // the label alone.
        String scriptDescribe = "";
        holder.scriptDes.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(scriptBean.getScriptDescribe())) {
            scriptDescribe = "脚本说明： " + scriptBean.getScriptDescribe();
        } else {
            scriptDescribe = "脚本说明： 未添加脚本说明";
        }
        SpannableString spanString = new SpannableString(scriptDescribe);
        // "#66000000" is black with alpha 0x66, roughly 40% opaque, which greys the label.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#66000000"));
        // The span covers the label through its full-width colon, the first 5 characters; the
        // space after it and the description keep the default colour.
        spanString.setSpan(span, 0, "脚本说明：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.scriptDes.setText(spanString);
        // readPng sets the icon only when the file exists and a read returns bytes.
        readPng(scriptBean.getScriptNumber(), holder.mAppIcon);
        holder.mScriptTime.setText(scriptBean.getScriptUpdateTime());
        // The tag carries the bean to the click handler, which reads it back from the view.
        holder.shadowLayout.setTag(scriptBean);
        holder.shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScriptBean script = (ScriptBean) view.getTag();
                // The listener is called without a check, so setOnClickListener must be called
                // before any card is tapped.
                onClickListener.clickScript(script);
            }
        });
        holder.mShareScript.setTag(scriptBean);
        holder.mShareScript.setOnClickListener(new NoDoubleViewClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ScriptBean script = (ScriptBean) view.getTag();
                onClickListener.onShareScript(script);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds the path as the files directory plus the number with ".png" appended, so number "12"
     * looks for "12.png", and returns early if that file is absent. openFileInput opens the same
     * name in that same directory. The buffer length comes from the file length cast to int, one
     * read call is made, and the icon is set only when that call returns more than zero bytes. IO
     * exceptions are printed and leave the icon as it was.
     */
    private void readPng(String pngNamePath, ImageView icon) {
        FileInputStream fileInputStream = null;
        try {
            File file = new File(mContext.getFilesDir().getAbsolutePath(),pngNamePath+".png");
            if (!file.exists()) {
                Log.i("vvvv", "!file.exists()");
                return;
            }
            fileInputStream = mContext.openFileInput(pngNamePath+".png");
            // buffer sized to the icon file
            byte[] bytes = new byte[(int) file.length()];
            int len = fileInputStream.read(bytes);
            if (len > 0) icon.setImageDrawable(AppUtil.byteToDrawable(bytes));
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;
        public TextView scriptDes;
        public TextView mScriptTime;
        public ShadowLayout shadowLayout;
        public ImageView mAppIcon;
        public LinearLayout mLvAppIcon;
        public RelativeLayout mShareScript;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            scriptDes = itemView.findViewById(R.id.script_des);
            mScriptTime = itemView.findViewById(R.id.script_time);
            shadowLayout = itemView.findViewById(R.id.shadow_layout);
            mAppIcon = itemView.findViewById(R.id.app_icon);
            mLvAppIcon = itemView.findViewById(R.id.lv_app_icon);
            mShareScript = itemView.findViewById(R.id.share_script);
        }
    }

    /**
     * clickScript is fired by a tap on the card and onShareScript by the share button; both
     * receive the bean tagged on the tapped view.
     */
    public interface OnClickListener {
        void clickScript(ScriptBean script);

        void onShareScript(ScriptBean script);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
