/*
 * Shows a list of past device logins, one row for each DeviceData.PlaceHistoryBean. Each row joins
 * the bean's fields into three text lines: the device name, the login time with the platform, and
 * the login area with the IP.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.DeviceData;

import java.util.List;

public class HistoryDeviceAdapter extends RecyclerView.Adapter<HistoryDeviceAdapter.ViewHolder> {
    /**
     * The list passed to the constructor is kept by reference, so the caller's later changes to it
     * appear only after the caller triggers a notify call.
     */
    List<DeviceData.PlaceHistoryBean> mList;
    Context mContext;

    public HistoryDeviceAdapter(Context context, List<DeviceData.PlaceHistoryBean> mlist) {
        mList = mlist;
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mDeviceName,mDeviceTime,mDeviceLoginAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            mDeviceName = itemView.findViewById(R.id.device_name);
            mDeviceTime = itemView.findViewById(R.id.device_time);
            mDeviceLoginAddress = itemView.findViewById(R.id.device_login_address);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_device_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DeviceData.PlaceHistoryBean deviceData = mList.get(position);
        holder.mDeviceName.setText(deviceData.getDevice_name());
        // Joins the two values with " ·"; a login time T and a platform P are shown as "T ·P".
        holder.mDeviceTime.setText(deviceData.getLogin_time()+" ·"+deviceData.getPlatform());
        // Province and city are joined with no separator, and the IP follows inside 「」 brackets; a
        // null login area makes getLogin_area() fail here.
        holder.mDeviceLoginAddress.setText(deviceData.getLogin_area().getProvince()+deviceData.getLogin_area().getCity()+"「"+deviceData.getLogin_ip()+"」");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so that list must be non-null.
        return mList.size();
    }

}
