/*
 * Shows a list of app entries, each row with the entry's name and icon from AppInfo. A tap is
 * reported to a caller-supplied OnClickListener as the tapped position. The caller owns the list,
 * and setList swaps it and redraws every row.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.AppInfo;

import java.util.List;

public class AppNameAdapter extends RecyclerView.Adapter<AppNameAdapter.ViewHolder> {

    private List<AppInfo> mList;
    private Context mContext;
    private int mShowFirstPosition = -1;
    private int mShowLastPosition = -1;
    private AppInfo mAppInfo;

    public AppNameAdapter(Context context, List<AppInfo> list) {
        this.mList = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_app, viewGroup, false);

        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // mAppInfo is overwritten on every bind, so it only holds the most recently bound entry,
        // which need not be the tapped one.
        mAppInfo = mList.get(position);
        holder.mAppName.setText(mAppInfo.getName());
        holder.mAppIcon.setImageDrawable(mAppInfo.getDrawable());
        // The position is stored on the row view and read back in onClick, so a tap reports this
        // row's latest position; onClickListener must be set before any row is tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positions = (int)v.getTag();
                onClickListener.onClickSelect(positions);
            }
        });

    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so every visible row is rebound
     * from the new list.
     */
    public void setList(List<AppInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before the data arrives.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }


    /**
     * Caches the name and icon views of layout_item_app so each bind skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mAppName;
        public ImageView mAppIcon;
        public ViewHolder(View view){
            super(view);
            mAppName = view.findViewById(R.id.app_name);
            mAppIcon = view.findViewById(R.id.app_icon);
        }
    }
    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClickSelect(int position);
    }


}
