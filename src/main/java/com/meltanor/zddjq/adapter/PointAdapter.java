/*
 * Lists PointBean gesture steps as numbered rows with edit and delete buttons, and shows a marker
 * image on rows whose position falls within an inclusive range. onBindViewHolder maps the bean's
 * gesture type code to a label, numbers the row from the bean's own index plus one, and tags both
 * buttons with that index, so the OnClickListener receives the bean index rather than the adapter
 * position. setPosition sets the marker range and setList replaces the data; both redraw every
 * row.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.R;

import java.util.List;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.ViewHolder> {

    private List<PointBean> mList;
    private PointBean mPointBean;
    public OnClickListener onClickListener;
    private Context mContext;
    /**
     * Both bounds start at -1, and since adapter positions are never negative, no row shows the
     * marker until setPosition is called.
     */
    private int mShowFirstPosition = -1;
    private int mShowLastPosition = -1;
    public PointAdapter(Context context, List<PointBean> pointBeanList) {
        this.mList = pointBeanList;
        this.mContext = context;
    }

    @Override
    public PointAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_point, parent, false);
        return new PointAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PointAdapter.ViewHolder holder, int position) {
        mPointBean = mList.get(position);
        // Inclusive at both ends: with bounds 2 and 4, rows 2, 3 and 4 show the marker; if the
        // first bound is larger than the last, no row matches.
        if (position >= mShowFirstPosition && position <= mShowLastPosition) {
            holder.mPointShowImg.setVisibility(View.VISIBLE);
        } else {
            holder.mPointShowImg.setVisibility(View.GONE);
        }
        // Gesture codes 1 to 6 each map to one label; code 3 shows the free-path label when the
        // point list string is non-empty and the swipe label when it is null or empty.
        if (mPointBean.getGestureType() == 1) {
            holder.mPointName.setText("点击");
        } else if (mPointBean.getGestureType() == 2) {
            holder.mPointName.setText("长按");
        } else if (mPointBean.getGestureType() == 3) {
            if (!TextUtils.isEmpty(mPointBean.getPointXYList())) {
                holder.mPointName.setText("自由...");
            } else {
                holder.mPointName.setText("滑动");
            }
        } else if (mPointBean.getGestureType() == 4) {
            holder.mPointName.setText("多点");
        } else if (mPointBean.getGestureType() == 5) {
            holder.mPointName.setText("双击");
        } else if (mPointBean.getGestureType() == 6) {
            holder.mPointName.setText("识图");
        }
        // The number shown comes from the bean's index, not the adapter position: an index of 0 is
        // shown as "1.".
        holder.mPointIndex.setText((mPointBean.getIndex() + 1) + ".");
        // The tags hold the bean index so each click handler reads it back from the tapped view
        // instead of capturing a variable.
        holder.mPointEdit.setTag(mPointBean.getIndex());
        holder.mPointDelete.setTag(mPointBean.getIndex());
        holder.mPointEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxes the Integer tag; the listener is called without a check, so
                // setOnClickListener must be called before a button is tapped.
                int index = (int) view.getTag();
                onClickListener.clickEdit(index);
            }
        });

        holder.mPointDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                onClickListener.clickDelete(index);
            }
        });

    }

    /**
     * Replaces the list as a whole and rebinds every row; the marker range is left unchanged.
     */
    public void setList(List<PointBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setPosition(int showFirstPosition, int showLastPosition) {
        this.mShowFirstPosition = showFirstPosition;
        this.mShowLastPosition = showLastPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so the adapter can be built with null and
        // filled later through setList.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mPointName;
        public TextView mPointIndex;
        public ImageView mPointEdit;
        public ImageView mPointDelete;
        public ImageView mPointShowImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mPointName = itemView.findViewById(R.id.point_name);
            mPointIndex = itemView.findViewById(R.id.point_index);
            mPointEdit = itemView.findViewById(R.id.point_edit);
            mPointDelete = itemView.findViewById(R.id.point_delete);
            mPointShowImg = itemView.findViewById(R.id.point_show_img);
        }
    }

    public interface OnClickListener {
        void clickEdit(int position);

        void clickDelete(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
