package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.ScriptUpdateRecordBean;

import java.util.List;

/**
 * Lists a script's update records, one row per version, each with an edit button.
 */
public class ScriptRecordAdapter extends RecyclerView.Adapter<ScriptRecordAdapter.ViewHolder> {
    List<ScriptUpdateRecordBean> mList;
    Context mContext;
    public ScriptRecordAdapter(Context context,List<ScriptUpdateRecordBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_script_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScriptUpdateRecordBean record = mList.get(position);
        holder.mScriptVersion.setText(record.getScriptVersion());
        // The description row is always shown. Empty or null text gets the fallback string instead
        // of being hidden.
        holder.scriptDes.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(record.getScriptUpdateDes())){
            holder.scriptDes.setText(record.getScriptUpdateDes());
        }else{
            // Placeholder shown when a record has no update description.
            holder.scriptDes.setText("未添加更新说明");
        }
        holder.mUpdateTime.setText(record.getScriptUpdateTime());
        holder.appVersion.setText("App版本："+record.getAppVersion());
        // The edit callback gets the position captured at bind time, not a record object.
        holder.titleEdit.setTag(position);
        holder.titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (onClickListener != null){
                    onClickListener.clickEdit(position);
                }
            }
        });
    }

    /**
     * Swaps in a new list reference without copying it and redraws every row.
     */
    public void setList(List<ScriptUpdateRecordBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mScriptVersion;
        public TextView mUpdateTime;
        public TextView appVersion;
        public TextView scriptDes;
        public ImageView titleEdit;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mScriptVersion = itemView.findViewById(R.id.script_version);
            scriptDes = itemView.findViewById(R.id.script_des);
            mUpdateTime = itemView.findViewById(R.id.update_time);
            appVersion = itemView.findViewById(R.id.app_version);
            titleEdit = itemView.findViewById(R.id.title_edit);
        }
    }

    public interface OnClickListener {
        void clickEdit(int position);
    }
    public OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
