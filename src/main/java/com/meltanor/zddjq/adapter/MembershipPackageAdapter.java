/*
 * Binds a list of GoodsData packages into RecyclerView rows that show the package name, current
 * price, a struck-through original price and a per-month figure, and highlights one selected row.
 * A tap on a row passes its position to the OnClickListener registered through setOnClickListener
 * and stores it as the selected position. onBindViewHolder compares each position with that stored
 * value to choose the highlighted or plain background and text colours. Because the int field
 * starts at zero, the first package is highlighted before any tap.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.GoodsData;

import java.util.List;

public class MembershipPackageAdapter extends RecyclerView.Adapter<MembershipPackageAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so the row count and the bound data follow its current
     * contents.
     */
    private List<GoodsData> mList;
    /**
     * Scratch reference that each bind overwrites with the item of the row being bound; it carries
     * nothing from one bind to the next.
     */
    private GoodsData mGoodsBean;
    private Context mContext;
    /**
     * Index of the highlighted row; it starts at 0 and only a row tap changes it.
     */
    private int mSelectPosition;

    public MembershipPackageAdapter(Context context, List<GoodsData> data) {
        this.mList = data;
        this.mContext = context;
    }

    @Override
    public MembershipPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_member_package, parent, false);
        return new MembershipPackageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MembershipPackageAdapter.ViewHolder holder, int position) {

        mGoodsBean = mList.get(position);
        holder.mMonth.setText(mGoodsBean.getVip_name());
        holder.mPrice.setText(mGoodsBean.getNow_price());
        holder.mOriginalPrice.setText("原价¥" + mGoodsBean.getOrigin_price());
        // setFlags replaces the paint's whole flag set with strike-through alone.
        holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Appends a per-month unit suffix to the bean's reckon value.
        holder.mUnitPrice.setText(mGoodsBean.getReckon() + "元/月");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the position is stored, with no null check, so
                // setOnClickListener must be called before any row can be tapped; position is the
                // value captured when this row was bound.
                onClickListener.itemClick(position);
                mSelectPosition = position;
            }
        });

        if (mGoodsBean.isFist_charge()) {
            holder.firstCharge.setVisibility(View.VISIBLE);
        }

        // Both branches set every styled view, so a recycled holder does not keep the look of the
        // row it showed before.
        if (mSelectPosition == position) {
            holder.mLvGood.setBackground(mContext.getResources().getDrawable(R.drawable.good_select_bg));
            holder.mUnitPrice.setTextColor(mContext.getResources().getColor(R.color.primary_yellow));
            holder.mUnitPrice.setBackground(mContext.getResources().getDrawable(R.drawable.unit_select_price_bg));
            holder.mMonth.setTextColor(mContext.getResources().getColor(R.color.senior_black));
        } else {
            holder.mLvGood.setBackground(mContext.getResources().getDrawable(R.drawable.device_bg));
            holder.mUnitPrice.setTextColor(mContext.getResources().getColor(R.color.primary_black));
            holder.mMonth.setTextColor(mContext.getResources().getColor(R.color.primary_black));
            holder.mUnitPrice.setBackground(mContext.getResources().getDrawable(R.drawable.unit_price_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLvGood;
        public TextView mMonth;
        public TextView mPrice;
        public TextView mOriginalPrice;
        public TextView mUnitPrice;
        public TextView firstCharge;

        public ViewHolder(View itemView) {
            super(itemView);
            mLvGood = itemView.findViewById(R.id.lv_good);
            mMonth = itemView.findViewById(R.id.month);
            mPrice = itemView.findViewById(R.id.price);
            mOriginalPrice = itemView.findViewById(R.id.original_price);
            mUnitPrice = itemView.findViewById(R.id.unit_price);
            firstCharge = itemView.findViewById(R.id.first_charge);

        }
    }

    /**
     * Set by setOnClickListener and read on every row tap.
     */
    public OnClickListener onClickListener;

    public interface OnClickListener {
        void itemClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
