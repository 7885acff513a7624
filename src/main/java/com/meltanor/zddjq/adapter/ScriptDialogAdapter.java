package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Adapter for the script picker. A row is highlighted if its script number equals mScriptCode, or
 * if its position is the one last clicked.
 */
public class ScriptDialogAdapter extends RecyclerView.Adapter<ScriptDialogAdapter.ViewHolder> {
    List<ScriptBean> mList;
    Context mContext;
    String mScriptCode;
    /**
     * -1 means no row has been clicked yet, so only the mScriptCode match can highlight a row.
     */
    int mSelectPosition = -1;

    public ScriptDialogAdapter(Context context, List<ScriptBean> list, String scriptCode) {
        this.mList = list;
        this.mContext = context;
        this.mScriptCode = scriptCode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_script_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScriptBean scriptBean = mList.get(position);
        holder.mTitle.setText(scriptBean.getScriptTitle());
        // The script number also names the icon file, "<number>.png", in the app's files
        // directory.
        String scriptImageFile = scriptBean.getScriptNumber();
        readPng(scriptImageFile, holder.mAppIcon);
        holder.mScriptTime.setText(scriptBean.getScriptUpdateTime());
        // The mScriptCode match is checked first. It only counts while mScriptCode is non-empty.
        if (!TextUtils.isEmpty(mScriptCode) && scriptBean.getScriptNumber().equals(mScriptCode)) {
            holder.mRlScript.setBackground(mContext.getResources().getDrawable(R.drawable.script_item_green_bg));
        } else if ((mSelectPosition >= 0) && (mSelectPosition == position)) {
            holder.mRlScript.setBackground(mContext.getResources().getDrawable(R.drawable.script_item_green_bg));
        } else {
            holder.mRlScript.setBackground(mContext.getResources().getDrawable(R.drawable.gesture_bg));
        }
        // The position bound here is stored on the view and read back on click. The click then
        // uses the position from the last bind.
        holder.mRlScript.setTag(position);
        holder.mRlScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                mSelectPosition = position;
                // Clearing the code means only the clicked position stays highlighted from now on.
                mScriptCode = "";
                ScriptBean scriptBean = mList.get(position);
                // A full rebind moves the highlight from the old row to the new one.
                notifyDataSetChanged();
                // The listener runs after the adapter has updated its own selection state.
                if (onClickListener != null) {
                    onClickListener.clickScript(scriptBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mScriptTime;
        public ShadowLayout shadowLayout;
        public ImageView mAppIcon;
        public LinearLayout mLvAppIcon;
        public RelativeLayout mRlScript;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mScriptTime = itemView.findViewById(R.id.script_time);
            shadowLayout = itemView.findViewById(R.id.shadow_layout);
            mAppIcon = itemView.findViewById(R.id.app_icon);
            mLvAppIcon = itemView.findViewById(R.id.lv_app_icon);
            mRlScript = itemView.findViewById(R.id.rl_script);
        }
    }

    /**
     * Loads "<fileName>.png" from the files directory into the ImageView. If the file is absent,
     * the view keeps whatever image it already had.
     */
    private void readPng(String fileName, ImageView pngImage) {
        try {
            if (!new File(mContext.getFilesDir().getAbsolutePath(),fileName+".png").exists()) {
                //文件不存在
                return;
            }
            FileInputStream fis = mContext.openFileInput(fileName+".png");
            // The buffer is sized from the stream, so one read() fills it with the whole file.
            // Decoding happens only when that read returns more than zero bytes.
            byte[] buffer = new byte[fis.available()];
            if (fis.read(buffer) > 0){
                Drawable drawable = AppUtil.byteToDrawable(buffer);
                pngImage.setImageDrawable(drawable);
            }
            fis.close();
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface OnClickListener {
        void clickScript(ScriptBean scriptBean);
    }

    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
