/*
 * Lists shared scripts, each row showing the title, the target app's name and icon, and a
 * description whose fixed prefix is drawn in a muted colour. Every bound row stores its item's
 * share code as a view tag on the whole row and on its share button. A tap reads the code back
 * from the tapped view and passes it to the host's OnClickListener, as itemClick for the row and
 * as share for the button. Taps made before setOnClickListener is called are ignored.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.HotScriptData;
import com.meltanor.zddjq.glide.GlideImgLoader;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.NoDoubleClickListener;

import java.util.List;

public class HotScriptAdapter extends RecyclerView.Adapter<HotScriptAdapter.ViewHolder> {
    private List<HotScriptData> mList;
    private Context mContext;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item and cannot tell a
     * click handler which row was tapped.
     */
    private HotScriptData mHotScriptData;

    public HotScriptAdapter(Context context, List<HotScriptData> mlist) {
        mList = mlist;
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mScriptTitle,mScriptAppTxt,mScriptDes;
        public RelativeLayout mShareScript;
        public ImageView mScriptAppIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            mScriptTitle = itemView.findViewById(R.id.script_title);
            mScriptAppTxt = itemView.findViewById(R.id.script_app_txt);
            mScriptDes = itemView.findViewById(R.id.script_des);
            mScriptAppIcon = itemView.findViewById(R.id.script_app_icon);
            mShareScript = itemView.findViewById(R.id.share_script);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_hot_script, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        mHotScriptData = mList.get(position);
        holder.mScriptTitle.setText(mHotScriptData.getScriptTitle());
        holder.mScriptAppTxt.setText(mHotScriptData.getUsingAppName());
        String desStr;
        // An empty or null description is swapped for a fixed placeholder, so the row always has
        // text after the prefix.
        if (!TextUtils.isEmpty(mHotScriptData.getScriptDescribe())) {
            desStr ="脚本说明： "+mHotScriptData.getScriptDescribe();
        }else{
            desStr = "脚本说明： "+"未添加脚本说明";
        }
        //设置前缀“脚本说明：”的颜色
        SpannableString spannableString = new SpannableString(desStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#66000000"));
        // Characters 0 to 4 are exactly 脚本说明：, so only the prefix takes the semi-transparent black
        // (alpha 0x66 out of 0xFF, about 40%), while the following space and the description keep
        // the view's own colour.
        spannableString.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mScriptDes.setText(spannableString);
        // Loads the item's app icon into the icon view through GlideImgLoader, passing 6 after
        // converting it with DensityUtil.dip2px.
        GlideImgLoader.displayRoundImage(mContext, mHotScriptData.getApp_icon(), DensityUtil.dip2px(mContext, 6),holder.mScriptAppIcon);
        // The share code is kept on the view itself because mHotScriptData changes as other rows
        // bind; reading the tag at click time gives the code of the row that was actually tapped.
        holder.itemView.setTag(mHotScriptData.getShare_code());
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(onClickListener != null){
                    String shareCode=(String)v.getTag();
                    onClickListener.itemClick(shareCode);
                }
            }
        });
        // The share button keeps its own copy of the code, so its tap reports the same share code
        // as the row without going through the row's tag.
        holder.mShareScript.setTag(mHotScriptData.getShare_code());
        holder.mShareScript.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(onClickListener != null){
                    String shareCode=(String)v.getTag();
                    onClickListener.share(shareCode);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * A single listener serves both callbacks; it stays null until setOnClickListener is called,
     * and both click handlers check for that.
     */
    public OnClickListener onClickListener;
    public interface OnClickListener {
        public void itemClick(String shareCode);
        public void share(String shareCode);
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
