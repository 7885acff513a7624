/*
 * Shows purchase order rows from an internal list that only grows: setList appends each batch of
 * OrderListData.orderBean items and notifies just the range they occupy. Each bind writes the
 * order's text fields, maps its status code to a coloured status label, and shows the divider view
 * only on the first row.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.OrderListData;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter<PurchaseRecordAdapter.ViewHolder> {

    /**
     * Owned by the adapter and starts empty; the shown code only appends to it, so successive
     * batches pile up in order.
     */
    List<OrderListData.orderBean> mList = new ArrayList<>();
    private Context mContext;

    public PurchaseRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Adds to the end of the held list instead of replacing it.
     */
    public void setList(List<OrderListData.orderBean> list) {
        mList.addAll(list);
        // The new items start at the old size: with 10 items held and 5 added, the size is 15, so
        // the range starts at 15 − 5 = 10 and covers 5 positions.
        notifyItemRangeChanged(mList.size() - list.size(), list.size());
    }

    @Override
    public PurchaseRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_record, parent, false);
        return new PurchaseRecordAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseRecordAdapter.ViewHolder holder, int position) {
        OrderListData.orderBean orderData = mList.get(position);
        holder.orderTime.setText(orderData.getCreated_time());
        holder.orderPlace.setText(orderData.getPlace_name());
        holder.orderDescription.setText(orderData.getDescription());
        holder.orderPrice.setText("¥" + orderData.getNow_price());
        holder.orderRealPrice.setText("原价¥" + orderData.getOrigin_price());
        holder.orderNum.setText("订单号：" + orderData.getOrder_number());
        holder.orderActivity.setText(orderData.getActivity_name());
        // Status 1 shows success in the primary colour, 0 or 3 shows failure in red, and 2 or 4
        // shows unpaid in orange; any other code sets neither text nor colour.
        if (orderData.getStatus() == 1) {
            holder.orderStatus.setText("交易成功");
            holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if (orderData.getStatus() == 0 || orderData.getStatus() == 3) {
            holder.orderStatus.setText("交易失败");
            holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (orderData.getStatus() == 2 || orderData.getStatus() == 4) {
            holder.orderStatus.setText("未支付");
            holder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        // Set on both branches because holders are recycled; only the row at position 0 shows the
        // divider.
        if (position == 0) {
            holder.actionDivider.setVisibility(View.VISIBLE);
        } else {
            holder.actionDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView orderTime;
        public TextView orderPlace;
        public TextView orderDescription;
        public TextView orderPrice;
        public TextView orderRealPrice;
        public TextView orderNum;
        public TextView orderActivity;
        public TextView orderStatus;
        public TextView actionDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            orderTime = itemView.findViewById(R.id.order_time);
            orderPlace = itemView.findViewById(R.id.order_place);
            orderDescription = itemView.findViewById(R.id.order_description);
            orderPrice = itemView.findViewById(R.id.order_price);
            orderRealPrice = itemView.findViewById(R.id.order_real_price);
            orderNum = itemView.findViewById(R.id.order_num);
            orderActivity = itemView.findViewById(R.id.order_activity);
            orderStatus = itemView.findViewById(R.id.order_status);
            actionDivider = itemView.findViewById(R.id.action_divider);
        }
    }

}
