/*
 * Lists launcher apps in a dialog and reports the tapped one to a listener. setOrientation does
 * all the work in one call: it queries apps, builds the RecyclerView and adapter, sizes the window
 * for the orientation and shows it. getAppList drops this app and repeated packages and puts the
 * already chosen name first.
 */
package com.meltanor.zddjq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.AppNameAdapter;
import com.meltanor.zddjq.bean.AppInfo;
import com.meltanor.zddjq.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 选择脚本使用的应用（桌面上可启动的应用）。不是 Activity 时作为悬浮窗显示。
 */
public class AppListDialog extends Dialog {
    private Context mContext;
    // 当前已选的应用名，排在列表最前
    private String mAppName = "";
    private OnClickListener mListener;

    public AppListDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // A Dialog built from a non-Activity context has no window token, so it is shown as an
        // overlay window: TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before; both
        // need the draw-over-apps permission.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    public AppListDialog(Context context, String appName) {
        this(context);
        if (appName != null) {
            mAppName = appName;
        }
    }

    /**
     * 按横竖屏设置大小并显示
     */
    public void setOrientation(int orientation) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_list, null);
        final List<AppInfo> list = getAppList();
        RecyclerView recyclerView = rootView.findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AppNameAdapter adapter = new AppNameAdapter(getContext(), list);
        adapter.setOnClickListener(new AppNameAdapter.OnClickListener() {
            @Override
            public void onClickSelect(int position) {
                // The listener, if any, gets the AppInfo at the tapped position before the dialog
                // closes; without one the tap only closes it.
                if (mListener != null) {
                    mListener.onSelectClick(list.get(position));
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        int[] wh = DensityUtil.getScreenWH(mContext);
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Screen width wh[0] and height wh[1] are scaled: landscape takes 50% by 90%, portrait 90%
        // by 70%. For 1080x2340 portrait that gives 972x1638; multiplying before dividing keeps
        // integer rounding small.
        params.width = wh[0] * (landscape ? 5 : 9) / 10;
        params.height = wh[1] * (landscape ? 9 : 7) / 10;
        getWindow().setAttributes(params);
        show();
    }

    private List<AppInfo> getAppList() {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // Sorting by display label before the dedupe means each package keeps its alphabetically
        // first label.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        HashSet<String> packages = new HashSet<>();
        // Seeding the set with this app's package hides it; add returns false for a package
        // already seen, so each package shows once.
        packages.add(mContext.getPackageName());
        List<AppInfo> list = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            if (!packages.add(info.activityInfo.packageName)) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setName(info.loadLabel(pm).toString());
            appInfo.setDrawable(info.loadIcon(pm));
            // A label equal to mAppName is inserted at index 0 instead of appended; with sorted
            // labels A, B, C and mAppName C, the list becomes C, A, B.
            if (appInfo.getName().equals(mAppName)) {
                list.add(0, appInfo);
            } else {
                list.add(appInfo);
            }
        }
        return list;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Inside this class the name means this interface, not the inherited
     * DialogInterface.OnClickListener.
     */
    public interface OnClickListener {
        void onSelectClick(AppInfo info);
    }
}
