/*
 * Drives a side drawer list, turning each DrawerItem in dataList into a row whose layout depends
 * on the item's class. getItemViewType maps the class to a TYPE_ constant, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it in. Header rows are
 * filled from values read out of MmkvUtils at bind time, plus the first tip handed in through
 * setList. Row taps go out through three listener slots that the host sets; the header's login
 * taps are delivered without a null check, so that listener must be set first.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.bean.PlaceInfoData;
import com.meltanor.zddjq.glide.GlideImgLoader;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    /**
     * Receives taps on the header's login area and on its membership panel; both call loginClick()
     * directly with no null check.
     */
    public OnLoginClickListener onLoginClickListener;
    public OnExitOutClickListener onExitOutClickListener;
    /**
     * Used in every bind to fetch drawables and colours and to load the avatar, so it must stay
     * valid for as long as rows are bound.
     */
    private Context mContext;
    /**
     * Stays null until setList is called; only the entry at index 0 is ever read, and a null or
     * empty list leaves the tip text and mark untouched.
     */
    private ArrayList<PlaceInfoData.tipBean> mTips;

    public DrawerAdapter(Context context) {
        mContext = context;
    }
    /**
     * These constants pair the holder classes built in onCreateViewHolder with the casts made in
     * onBindViewHolder, so each value must stay distinct.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_Exit_Out = 3;

    /**
     * A fixed-size list of four normal entries whose order is the display order, and whose indices
     * are the positions that itemClick reports; for example, tapping the third row reports 2, the
     * 隐私政策 entry.
     */
    private List<DrawerItem> dataList = Arrays.asList(new DrawerItemNormal(R.drawable.ic_icon_customer_service, "用户协议"),
            new DrawerItemNormal(R.drawable.ic_icon_suggestion, "意见反馈"),
            new DrawerItemNormal(R.drawable.ic_icon_privacy, "隐私政策"),
            new DrawerItemNormal(R.drawable.ic_icon_about_us, "关于我们"));

    /**
     * Carries no members; the row's kind is given only by which implementing class an entry is,
     * and getItemViewType tests for that.
     */
    public interface DrawerItem {
    }

    public class DrawerItemDivider implements DrawerItem {
    }

    /**
     * title holds the display text itself and is passed straight to setText.
     */
    public class DrawerItemNormal implements DrawerItem {
        /**
         * Drawable resource id, turned into the row icon through mContext's resources when the row
         * is bound.
         */
        public int iconRes;
        public String title;

        public DrawerItemNormal(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    public class DrawerItemHeader implements DrawerItem {
    }
    public class DrawerItemExitOut implements DrawerItem {
    }

    /**
     * Common base type, so that onCreateViewHolder can return any of the four holders through one
     * declared type.
     */
    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public DrawerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DividerViewHolder extends DrawerViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NormalViewHolder extends DrawerViewHolder {
        public TextView tv;
        public ImageView iv;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Views are looked up once per inflated header and reused on every rebind, so each bind branch
     * has to set again every property the other branch changes.
     */
    public class HeaderViewHolder extends DrawerViewHolder {
        public TextView mUserName,mProTitle,mVipExpireTime,mVipTip,mUserId;
        public RelativeLayout mLvPro,RlLogin;
        private ImageView avatarImg,mSmallPro,mProMark;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mUserName = itemView.findViewById(R.id.user_name);
            RlLogin = itemView.findViewById(R.id.rl_login);
            mLvPro = itemView.findViewById(R.id.lv_pro);
            avatarImg = itemView.findViewById(R.id.avatar_img);
            mUserId = itemView.findViewById(R.id.user_id);
            mProTitle = itemView.findViewById(R.id.pro_title);
            mVipExpireTime = itemView.findViewById(R.id.vip_expire_time);
            mVipTip = itemView.findViewById(R.id.vip_tip);
            mSmallPro = itemView.findViewById(R.id.icon_small_pro);
            mProMark = itemView.findViewById(R.id.lv_pro_mark);

        }
    }
    public class ExitOutViewHolder extends DrawerViewHolder {
        public TextView mExitOut;

        public ExitOutViewHolder(View itemView) {
            super(itemView);
            mExitOut = itemView.findViewById(R.id.exit_out);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each class is tested in turn and the first match wins; because the item classes do not
        // extend one another, at most one test can match.
        DrawerItem item = dataList.get(position);
        if (item instanceof DrawerItemDivider) {
            return TYPE_DIVIDER;
        } else if (item instanceof DrawerItemNormal) {
            return TYPE_NORMAL;
        } else if (item instanceof DrawerItemHeader) {
            return TYPE_HEADER;
        } else if (item instanceof DrawerItemExitOut) {
            return TYPE_Exit_Out;
        }

        // An entry of any other DrawerItem class gets the base adapter's default of 0, which is
        // the same value as TYPE_DIVIDER.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0, so RecyclerView never calls getItemViewType or
        // onBindViewHolder.
        if (dataList == null || dataList.size() == 0) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DrawerViewHolder vh = null;
        switch (viewType) {
            case TYPE_DIVIDER:
                vh = new DividerViewHolder(inflater.inflate(R.layout.item_drawer_divider, parent, false));
                break;
            case TYPE_NORMAL:
                vh = new NormalViewHolder(inflater.inflate(R.layout.item_drawer_normal, parent, false));
                break;
            case TYPE_HEADER:
                vh = new HeaderViewHolder(inflater.inflate(R.layout.item_drawer_header, parent, false));
                break;
            case TYPE_Exit_Out:
                vh = new ExitOutViewHolder(inflater.inflate(R.layout.item_drawer_exit_out, parent, false));
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, final int position) {
        DrawerItem item = dataList.get(position);
        // The holder type was picked from this same position in getItemViewType, which is what
        // makes the cast of item to DrawerItemNormal hold.
        if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).iv.setImageDrawable(mContext.getResources().getDrawable(((DrawerItemNormal) item).iconRes));
            ((NormalViewHolder) holder).tv.setText(((DrawerItemNormal) item).title);
            // The listener is handed the position captured when the row was bound; if no listener
            // has been set, the tap is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            // A non-empty stored Nickname is treated as logged in; a missing or empty one selects
            // the login-prompt branch further down.
            if (!TextUtils.isEmpty(MmkvUtils.getValue("Nickname"))) {
                //已登录
                ((HeaderViewHolder) holder).mUserName.setText(MmkvUtils.getValue("Nickname"));
                ((HeaderViewHolder) holder).mProTitle.setTextColor(mContext.getResources().getColor(R.color.senior_yellow));
                ((HeaderViewHolder) holder).mVipExpireTime.setTextColor(mContext.getResources().getColor(R.color.sub_senior_yellow));
                ((HeaderViewHolder) holder).mVipTip.setTextColor(mContext.getResources().getColor(R.color.senior_black));
                ((HeaderViewHolder) holder).mSmallPro.setVisibility(View.VISIBLE);
                // When IsVipExperience is false, which is also the default if the key is absent,
                // the member styling is applied; when it is true, the 普通用户 styling is used
                // instead.
                if (!MmkvUtils.getValue("IsVipExperience",false)){
                    ((HeaderViewHolder) holder).mLvPro.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_vip_bg));
                    ((HeaderViewHolder) holder).mVipTip.setBackground(mContext.getResources().getDrawable(R.drawable.pro_date_bg));
                    // Only vipType values 1, 2 and 3 set a title; any other value, including the
                    // default of 0, leaves the title with whatever text the recycled view already
                    // had.
                    if (MmkvUtils.getValue("vipType",0) == 1){
                        ((HeaderViewHolder) holder).mProTitle.setText("Pro会员「体验」");
                    }
                    if (MmkvUtils.getValue("vipType",0) == 2){
                        ((HeaderViewHolder) holder).mProTitle.setText("Pro会员");
                    }if (MmkvUtils.getValue("vipType",0) == 3){
                        ((HeaderViewHolder) holder).mProTitle.setText("Pro·S会员「多设备」");
                    }
                    // The length test makes sure at least 11 characters exist before substring(0,
                    // 11); a 19-character value, for example, is cut to its first 11 characters
                    // after the 有效期至： prefix.
                    if (MmkvUtils.getValue("ExpiresTime").length() > 10) {
                        ((HeaderViewHolder) holder).mVipExpireTime.setText("有效期至：" + MmkvUtils.getValue("ExpiresTime").substring(0, 11));
                    }
                    // Types 1 and 2 share a single badge and type 3 gets its own; every other
                    // value falls back to the expired badge.
                    if (MmkvUtils.getValue("vipType",0) == 2 || MmkvUtils.getValue("vipType",0) == 1){
                        ((HeaderViewHolder) holder).mSmallPro.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_icon_small_pro));
                    }else if (MmkvUtils.getValue("vipType",0) == 3){
                        ((HeaderViewHolder) holder).mSmallPro.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_pros));
                    }else {
                        ((HeaderViewHolder) holder).mSmallPro.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_pro_exit_out));
                    }
                }else{//普通用户
                    ((HeaderViewHolder) holder).mLvPro.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_vip_norm_bg));
                    ((HeaderViewHolder) holder).mVipTip.setBackground(mContext.getResources().getDrawable(R.drawable.pro_date_white_bg));
                    ((HeaderViewHolder) holder).mProTitle.setText("普通用户");
                    ((HeaderViewHolder) holder).mVipExpireTime.setText("当前设备位会员已过期");
                    ((HeaderViewHolder) holder).mSmallPro.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_pro_exit_out));
                    ((HeaderViewHolder) holder).mProTitle.setTextColor(mContext.getResources().getColor(R.color.senior_black));
                    ((HeaderViewHolder) holder).mVipExpireTime.setTextColor(mContext.getResources().getColor(R.color.sub_senior_black));
                    ((HeaderViewHolder) holder).mVipTip.setTextColor(mContext.getResources().getColor(R.color.senior_black));
                }
                //只取第一条
                if (null != mTips && mTips.size() > 0){
                    ((HeaderViewHolder) holder).mVipTip.setText(mTips.get(0).getMessage());
                    // Only the first tip's code decides the corner mark: "due" and "fist_charge"
                    // each show a specific image, and any other code hides the mark.
                    if (mTips.get(0).getTip().equals("due")){//会员续费
                        ((HeaderViewHolder) holder).mProMark.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).mProMark.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.about_to_expire));
                    }else if (mTips.get(0).getTip().equals("fist_charge")){//首冲优惠
                        ((HeaderViewHolder) holder).mProMark.setVisibility(View.VISIBLE);
                        ((HeaderViewHolder) holder).mProMark.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.first_charge_discount));
                    }else{
                        ((HeaderViewHolder) holder).mProMark.setVisibility(View.GONE);
                    }
                }
            }else{
                ((HeaderViewHolder) holder).mUserName.setText("点击登录");
                ((HeaderViewHolder) holder).mSmallPro.setVisibility(View.GONE);
                ((HeaderViewHolder) holder).mLvPro.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_vip_norm_bg));
                ((HeaderViewHolder) holder).mVipTip.setBackground(mContext.getResources().getDrawable(R.drawable.pro_date_white_bg));
                ((HeaderViewHolder) holder).mProTitle.setText("登录得Pro会员");
                ((HeaderViewHolder) holder).mVipExpireTime.setText("首次登录得Pro会员体验卡");
                ((HeaderViewHolder) holder).mVipTip.setText("可使用全部Pro会员专属功能");
                ((HeaderViewHolder) holder).mProTitle.setTextColor(mContext.getResources().getColor(R.color.senior_black));
                ((HeaderViewHolder) holder).mVipExpireTime.setTextColor(mContext.getResources().getColor(R.color.sub_senior_black));
                ((HeaderViewHolder) holder).mVipTip.setTextColor(mContext.getResources().getColor(R.color.senior_black));
                ((HeaderViewHolder) holder).mProMark.setVisibility(View.GONE);
            }
            // With no stored avatar URL, the bundled default avatar is set explicitly, so a
            // recycled view does not keep the previous user's picture.
            if (!TextUtils.isEmpty(MmkvUtils.getValue("UserHeadUrl"))) {
                GlideImgLoader.displayCircleAvatar(mContext, MmkvUtils.getValue("UserHeadUrl"), ((HeaderViewHolder) holder).avatarImg);
            }else{
                ((HeaderViewHolder) holder).avatarImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.avatar_icon));
            }
            // With no stored UserId, the ID line shows a login promotion instead of an empty ID.
            if (!TextUtils.isEmpty(MmkvUtils.getValue("UserId"))) {
                ((HeaderViewHolder) holder).mUserId.setText("ID:  " + MmkvUtils.getValue("UserId"));
            }else{
                ((HeaderViewHolder) holder).mUserId.setText("登录得Pro会员「限时活动」");
            }
            ((HeaderViewHolder) holder).RlLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throws if setOnLoginClickListener has not been called before the user taps
                    // this area.
                    onLoginClickListener.loginClick();
                }
            });
            ((HeaderViewHolder) holder).mLvPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This panel routes to the same login callback as the login area, under the
                    // same need for the listener to be set first.
                    onLoginClickListener.loginClick();
                }
            });
        }else if (holder instanceof ExitOutViewHolder) {
            // The exit row is shown only while a non-empty Authorization value is stored;
            // otherwise it is set to GONE, although it still holds its position in the list.
            if (!TextUtils.isEmpty(MmkvUtils.getValue("Authorization"))) {
                holder.itemView.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit row reports through the general item listener with its own
                    // position, not through a separate exit callback.
                    if (listener != null) {
                        listener.itemClick(position);
                    }
                }
            });
        }
    }


    /**
     * Set through setOnItemClickListener; it stays null until then, and both click handlers that
     * use it check for that.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        public void itemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLoginClickListener(OnLoginClickListener onLoginClickListener){
        this.onLoginClickListener = onLoginClickListener;
    }
    public interface OnLoginClickListener {
        public void loginClick();
    }
    public void setOnExitOutClickListener(OnExitOutClickListener onExitOutClickListener){
        this.onExitOutClickListener = onExitOutClickListener;
    }
    public interface OnExitOutClickListener {
        public void exitOutClick();
    }
    /**
     * The header reads the stored user values only when it is bound, so calling setList both swaps
     * the tips and, through notifyDataSetChanged, makes every row show the current login and
     * membership state.
     */
    public void setList(ArrayList<PlaceInfoData.tipBean> tips) {
        mTips = tips;
        notifyDataSetChanged();
    }
}
