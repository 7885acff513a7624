/*
 * Shows one row per place, with its name and expiry time and, when login info is present, the
 * logged-in device, login time and location. Inline places offer an exit button that reports the
 * place to OnExitClickListener, and other rows can be tapped to select them. The selection is held
 * as the position mPosition. A tap rebinds every row, so only the selected row, if it is neither
 * inline nor expired, gets the highlighted background and selected icon and records its place id
 * for getSelectId. Expired places also show a renew button that reports the place to
 * OnRenewClickListener.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.DeviceData;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private List<DeviceData.PlaceListBean> mList;
    private Context mContext;
    /**
     * Overwritten on every bind, so it refers only to the most recently bound place; click
     * handlers look up their place in mList instead.
     */
    private DeviceData.PlaceListBean placeListBean;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet.
     */
    private int mPosition = -1;
    /**
     * Written only while the highlighted row binds, so it holds the place id of the last row shown
     * as selected, or 0 before any.
     */
    private int mSelectId;
    public DeviceAdapter(Context context, List<DeviceData.PlaceListBean> list) {
        this.mList = list;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_device, viewGroup, false);
        return new ViewHolder(convertView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        placeListBean = mList.get(position);

        holder.mDeviceName.setText(placeListBean.getPlace_name());
        holder.mDeviceTime.setText("到期时间： "+placeListBean.getVip_expire_time());

        // Login details are shown only when both the inline info and its login area exist;
        // otherwise the login rows are hidden and a no-device label is shown.
        if (placeListBean.getInline_info() == null || placeListBean.getInline_info().getLogin_area() == null){
            holder.mDeviceLoginTime.setVisibility(View.GONE);
            holder.mDeviceLoginAddress.setVisibility(View.GONE);
            holder.mDeviceModel.setText("登录设备： 暂无设备");
            // A recycled row must not keep the exit handler of the place it showed before.
            holder.mDeviceExitOut.setOnClickListener(null);
        }else {
            holder.mDeviceLoginTime.setVisibility(View.VISIBLE);
            holder.mDeviceLoginAddress.setVisibility(View.VISIBLE);
            holder.mDeviceModel.setText("登录设备： "+placeListBean.getInline_info().getDevice_name());
            holder.mDeviceLoginTime.setText("登录时间： " + placeListBean.getInline_info().getLogin_time());
            holder.mDeviceLoginAddress.setText(placeListBean.getInline_info().getLogin_area().getProvince()+placeListBean.getInline_info().getLogin_area().getCity()+"「" +
                    placeListBean.getInline_info().getLogin_ip()+"」");
            // The exit handler reads the position back from this tag. Exit is only wired in this
            // branch, where inline info exists (and cleared above otherwise), and
            // onExitClickListener must be set before it is tapped.
            holder.mDeviceExitOut.setTag(position);
            holder.mDeviceExitOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int)holder.mDeviceExitOut.getTag();
                    onExitClickListener.exitOutClick(mList.get(position));
                }
            });
        }
        // Every bind first resets the plain background because rows are recycled; the selected
        // look is reapplied further down only for the selected row.
        holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.device_bg));

        // Inline places show the exit button in place of the select icon.
        if (placeListBean.isIs_inline()){
            holder.mDeviceSelectIcon.setVisibility(View.GONE);
            holder.mDeviceExitOut.setVisibility(View.VISIBLE);
            // An inline row cannot be selected, so a recycled row drops the select handler that
            // still holds an earlier row's position.
            holder.itemView.setOnClickListener(null);
        }else {
            holder.mDeviceSelectIcon.setVisibility(View.VISIBLE);
            holder.mDeviceSelectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_weixin_unselect));
            holder.mDeviceExitOut.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the position and rebinding every row lets the old selected row
                    // return to the plain background while the new one is highlighted.
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
        // Both views are hidden first and shown only for expired places, so a recycled row never
        // keeps the expired label or renew button of an earlier place.
        holder.mDeviceVipExpire.setVisibility(View.GONE);
        holder.mRenew.setVisibility(View.GONE);
        if (placeListBean.isIs_vip_expire()){
            holder.mDeviceVipExpire.setVisibility(View.VISIBLE);
            holder.mRenew.setVisibility(View.VISIBLE);
        }
        holder.mRenew.setTag(position);
        // The handler reads the position from the tag set just above; onRenewClickListener must be
        // set before renew is tapped.
        holder.mRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                onRenewClickListener.RenewClick(mList.get(position));
            }
        });

        // A tapped row is shown as selected only if it is neither inline nor expired. Example:
        // tapping an expired row sets mPosition to that row, the former selected row loses its
        // highlight on rebind, no row is highlighted, and mSelectId keeps its earlier value.
        if (mPosition==position && !placeListBean.isIs_inline() && !placeListBean.isIs_vip_expire()){
            holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.device_select_bg));
            mSelectId = placeListBean.getPlace_id();
            holder.mDeviceSelectIcon.setVisibility(View.VISIBLE);
            holder.mDeviceSelectIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_icon_select_device));

        }
    }
    public int getSelectId(){
        return mSelectId;
    }

    @Override
    public int getItemCount() {
        // mList must be non-null here.
        return mList.size();
    }


    /**
     * Caches the views of layout_item_device so each bind skips findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mDeviceName;
        public TextView mDeviceTime;
        public TextView mDeviceModel;
        public TextView mDeviceLoginTime;
        public TextView mDeviceLoginAddress;
        public TextView mDeviceExitOut;
        public TextView mRenew;
        public RelativeLayout mLvDeviceOnline;
        public ImageView mDeviceSelectIcon;
        public TextView mDeviceVipExpire;

        public ViewHolder(View view){
            super(view);
            mDeviceName = view.findViewById(R.id.device_name);
            mDeviceTime = view.findViewById(R.id.device_time);
            mDeviceModel = view.findViewById(R.id.device_model);
            mDeviceLoginTime = view.findViewById(R.id.device_login_time);
            mDeviceLoginAddress = view.findViewById(R.id.device_login_address);
            mDeviceExitOut = view.findViewById(R.id.device_exit_out);
            mLvDeviceOnline = view.findViewById(R.id.device_online);
            mDeviceSelectIcon = view.findViewById(R.id.device_select_icon);
            mRenew = view.findViewById(R.id.renew);
            mDeviceVipExpire = view.findViewById(R.id.device_vip_expire);
        }
    }

    /**
     * Called with the place whose exit button was tapped.
     */
    public OnExitClickListener onExitClickListener;

    public void setOnExitClickListener(OnExitClickListener onExitClickListener){
        this.onExitClickListener = onExitClickListener;
    }

    public interface OnExitClickListener {
        void exitOutClick(DeviceData.PlaceListBean placeListBean);
    }
    /**
     * Called with the place whose renew button was tapped.
     */
    public OnRenewClickListener onRenewClickListener;

    public void setOnRenewClickListener(OnRenewClickListener onRenewClickListener){
        this.onRenewClickListener = onRenewClickListener;
    }

    public interface OnRenewClickListener {
        void RenewClick(DeviceData.PlaceListBean placeListBean);
    }
}
