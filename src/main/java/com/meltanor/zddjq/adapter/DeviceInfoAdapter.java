/*
 * Shows the same place rows as DeviceAdapter with the same row layout, but rows carry no tap
 * handler. The select icon is hidden on every row, and a renew button is shown on every row
 * whatever its expiry. Inline places show an exit button that reports the place to
 * OnExitClickListener; that handler is wired only when login info is present. Expired places show
 * the expired label.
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

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder> {

    private List<DeviceData.PlaceListBean> mList;
    private Context mContext;
    /**
     * Overwritten on every bind; click handlers read their place from mList by the tagged position
     * instead.
     */
    private DeviceData.PlaceListBean placeListBean;
    private int mPosition = -1;
    private int mSelectId;
    public DeviceInfoAdapter(Context context, List<DeviceData.PlaceListBean> list) {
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

        // Login details need both the inline info and its login area; otherwise the login rows are
        // hidden and a no-device label is shown.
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
            // The exit handler reads the position back from this tag. It is wired only when inline
            // info exists (and cleared above otherwise), and onExitClickListener must be set before
            // it is tapped.
            holder.mDeviceExitOut.setTag(position);
            holder.mDeviceExitOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int)holder.mDeviceExitOut.getTag();
                    onExitClickListener.exitOutClick(mList.get(position));
                }
            });
        }
        // Reset on every bind because rows are recycled.
        holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.device_bg));

        // The exit button is visible only for inline places.
        if (placeListBean.isIs_inline()){
            holder.mDeviceSelectIcon.setVisibility(View.GONE);
            holder.mDeviceExitOut.setVisibility(View.VISIBLE);
        }else {
            holder.mDeviceExitOut.setVisibility(View.GONE);
        }
        // Renew is shown on every row, not only on expired ones. Its handler reads the position
        // from the tag, and onRenewClickListener must be set before renew is tapped.
        holder.mRenew.setVisibility(View.VISIBLE);
        holder.mRenew.setTag(position);
        holder.mRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();
                onRenewClickListener.RenewClick(mList.get(position));
            }
        });

        if (mPosition==position && !placeListBean.isIs_inline()){
            holder.mLvDeviceOnline.setBackground(mContext.getResources().getDrawable(R.drawable.device_select_bg));
            mSelectId = placeListBean.getPlace_id();
        }
        // Hidden first and shown only for expired places, so a recycled row does not keep an
        // earlier place's label.
        holder.mDeviceVipExpire.setVisibility(View.GONE);
        if (placeListBean.isIs_vip_expire()){
            holder.mDeviceVipExpire.setVisibility(View.VISIBLE);
        }
        // Runs last, so the select icon ends up hidden on every row whatever the branches above
        // did.
        holder.mDeviceSelectIcon.setVisibility(View.GONE);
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
        public RelativeLayout mLvDeviceOnline;
        public ImageView mDeviceSelectIcon;
        public TextView mRenew;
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
     * Called with the place whose renew button was tapped; every row offers renew here.
     */
    public OnRenewClickListener onRenewClickListener;

    public void setOnRenewClickListener(OnRenewClickListener onRenewClickListener){
        this.onRenewClickListener = onRenewClickListener;
    }

    public interface OnRenewClickListener {
        void RenewClick(DeviceData.PlaceListBean placeListBean);
    }
}
