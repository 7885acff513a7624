/*
 * Binds DeviceData.PlaceListBean entries into rows that show a place's name, expiry time and login
 * details, and marks one row as selected. Each bind first resets the optional views, then turns
 * them on from the bean: inline login info, the expired flag, a place_id of 0 for the add tip, and
 * a match against the "PlaceId" value read through MmkvUtils for the current-device tag. The
 * selected position is shared state: a row tap sets it and redraws every row, and setList or
 * setPosition can replace it from outside. onBindViewHolder compares each position with it to pick
 * the highlight background and icon.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.DeviceData;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {

    /**
     * The list handed in by the caller, swapped as a whole by setList; getItemCount reads its size
     * directly.
     */
    private List<DeviceData.PlaceListBean> mList;
    /**
     * Holds only the bean of the row being bound and is overwritten on every bind.
     */
    private DeviceData.PlaceListBean placeListBean;
    private Context mContext;
    /**
     * Index of the selected row; it is 0 until a tap, setList or setPosition changes it.
     */
    private int mSelectPosition;

    public PlaceAdapter(Context context, List<DeviceData.PlaceListBean> data) {
        this.mList = data;
        this.mContext = context;
    }

    @Override
    public PlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_place, parent, false);
        return new PlaceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceAdapter.ViewHolder holder, int position) {
        placeListBean = mList.get(position);
        holder.mDeviceName.setText(placeListBean.getPlace_name());
        holder.mDeviceTime.setText("到期时间：" + placeListBean.getVip_expire_time());
        // Visibility is reset on every bind because holders are recycled. The model is shown, and
        // time, address, the expired label, the add tip and the current-device tag stay hidden
        // unless the data below turns them on.
        holder.mDeviceModel.setVisibility(View.VISIBLE);
        holder.mDeviceLoginTime.setVisibility(View.GONE);
        holder.mDeviceLoginAddress.setVisibility(View.GONE);
        holder.mDeviceVipExpire.setVisibility(View.GONE);
        holder.mDeviceAddTip.setVisibility(View.GONE);
        holder.mCurrentEquipment.setVisibility(View.GONE);

        // Each login field is shown only when its value is non-empty. A null login area keeps the
        // address line hidden, and null inline info shows no device.
        if (placeListBean.getInline_info() != null) {
            if (!TextUtils.isEmpty(placeListBean.getInline_info().getDevice_name())) {
                holder.mDeviceModel.setText("登录设备： " + placeListBean.getInline_info().getDevice_name());
            } else {
                holder.mDeviceModel.setText("登录设备：暂无设备");
            }
            if (!TextUtils.isEmpty(placeListBean.getInline_info().getLogin_time())) {
                holder.mDeviceLoginTime.setVisibility(View.VISIBLE);
                holder.mDeviceLoginTime.setText("登录时间： " + placeListBean.getInline_info().getLogin_time());
            }
            if (placeListBean.getInline_info().getLogin_area() != null && !TextUtils.isEmpty(placeListBean.getInline_info().getLogin_area().getProvince())) {
                holder.mDeviceLoginAddress.setVisibility(View.VISIBLE);
                holder.mDeviceLoginAddress.setText(placeListBean.getInline_info().getLogin_area().getProvince() + placeListBean.getInline_info().getLogin_area().getCity() + "「" + placeListBean.getInline_info().getLogin_ip() + "」");
            }
        } else {
            holder.mDeviceModel.setText("登录设备：暂无设备");
        }

        // Comes after the expiry date was written, so an expired place replaces the date with the
        // expired wording and also shows the expired label.
        if (placeListBean.isIs_vip_expire()) {
            holder.mDeviceVipExpire.setVisibility(View.VISIBLE);
            holder.mDeviceTime.setText("到期时间：已过期");
        }

        // A place id of 0 is treated as an empty slot: it shows the add tip and, because this
        // check runs after the inline-info block, overrides any device name set above with the
        // no-device text. Only a non-zero id can reach the comparison with the stored "PlaceId",
        // so its default of 0 never marks a row as current.
        if (placeListBean.getPlace_id() == 0) {
            holder.mDeviceAddTip.setVisibility(View.VISIBLE);
            holder.mDeviceModel.setText("登录设备：暂无设备");
        } else {
            if (placeListBean.getPlace_id() == MmkvUtils.getValue("PlaceId", 0)) {
                holder.mCurrentEquipment.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap, stores it as the selection, then redraws every row so the old
                // highlight clears and the new one appears.
                onClickListener.itemClick(position);
                mSelectPosition = position;
                notifyDataSetChanged();
            }
        });

        // Both branches set the background and the icon, so a recycled holder never keeps the
        // selection look of another row.
        if (mSelectPosition == position) {
            holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.good_select_bg));
            holder.mDeviceSelectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_weixin_select));
        } else {
            holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.device_bg));
            holder.mDeviceSelectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_weixin_unselect));
        }

    }

    /**
     * Replaces the data and the selection together and redraws all rows; a position outside the
     * new list highlights no row.
     */
    public void setList(List<DeviceData.PlaceListBean> mList, int position) {
        this.mSelectPosition = position;
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without touching the data; every row is rebound so the previous
     * selection is cleared.
     */
    public void setPosition(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mDeviceName;
        public TextView mDeviceTime;
        public TextView mDeviceModel;
        public TextView mDeviceLoginTime;
        public TextView mDeviceLoginAddress;
        public TextView mDeviceExitOut;
        public LinearLayout mLvDeviceOnline;
        public ImageView mDeviceSelectIcon;
        public TextView mDeviceVipExpire;
        public TextView mDeviceAddTip;
        public TextView mCurrentEquipment;

        public ViewHolder(View itemView) {
            super(itemView);
            mDeviceName = itemView.findViewById(R.id.device_name);
            mDeviceTime = itemView.findViewById(R.id.device_time);
            mDeviceModel = itemView.findViewById(R.id.device_model);
            mDeviceLoginTime = itemView.findViewById(R.id.device_login_time);
            mDeviceLoginAddress = itemView.findViewById(R.id.device_login_address);
            mDeviceExitOut = itemView.findViewById(R.id.device_exit_out);
            mLvDeviceOnline = itemView.findViewById(R.id.device_online);
            mDeviceSelectIcon = itemView.findViewById(R.id.device_select_icon);
            mDeviceVipExpire = itemView.findViewById(R.id.device_vip_expire);
            mDeviceAddTip = itemView.findViewById(R.id.device_add_tip);
            mCurrentEquipment = itemView.findViewById(R.id.current_equipment);
        }
    }

    /**
     * Set by setOnClickListener and read on every row tap, before the selection is stored.
     */
    public OnClickListener onClickListener;

    public interface OnClickListener {
        void itemClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


}
