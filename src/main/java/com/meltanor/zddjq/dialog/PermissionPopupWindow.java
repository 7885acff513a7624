/*
 * Shows a full-screen popup that lists two permissions the app needs, accessibility for
 * AutoClickService and drawing over other apps. Each has a pair of views, an open button and a
 * granted icon, and exactly one of the pair is visible. The constructor sets both pairs from
 * PermissionUtil checks and wires the buttons to the matching system settings screens. Because the
 * popup does not watch for changes, the host must call refreshView after the user returns from
 * settings. Taps outside the card close it with a failure toast, and a help link opens an article
 * screen.
 */
package com.meltanor.zddjq.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.ArticleActivity;
import com.meltanor.zddjq.service.AutoClickService;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.PermissionUtil;

public class PermissionPopupWindow extends PopupWindow {
    /**
     * Root view; it also acts as the backdrop whose click dismisses the popup.
     */
    private View contentView;
    private AppCompatActivity mActivity;

    /**
     * Shown when the accessibility service is off; hasAccessibility is its granted counterpart.
     */
    private TextView openAccessibility;
    private ImageView hasAccessibility;

    /**
     * Shown when the overlay permission is missing; hasManageOverlay is its granted counterpart.
     */
    private TextView openManageOverlay;
    private ImageView hasManageOverlay;


    public PermissionPopupWindow(Context context) {
        super(context);
        mActivity = (AppCompatActivity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Sets the height to the window height so the root covers the screen and can catch
        // backdrop taps.
        setHeight(DensityUtil.getWindowHeight(context));
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));

        openAccessibility = contentView.findViewById(R.id.open_accessibility);
        hasAccessibility = contentView.findViewById(R.id.has_accessibility);
        openManageOverlay = contentView.findViewById(R.id.open_manage_overlay);
        hasManageOverlay = contentView.findViewById(R.id.has_manage_overlay);
        TextView doubt = contentView.findViewById(R.id.doubt);
        LinearLayout pop_layout = contentView.findViewById(R.id.pop_layout);

        // An empty listener makes the card consume taps so they never reach the root's dismiss
        // listener.
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Any tap on the root outside the card counts as giving up, so the failure toast is shown
        // before closing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity,"权限获取失败，请尝试重新开启或联系客服",Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        // The service id has the form package/class, e.g.
        // "com.meltanor.zddjq/com.meltanor.zddjq.service.AutoClickService".
        String serviceName = mActivity.getPackageName() + "/" + AutoClickService.class.getCanonicalName();
        // Sets the accessibility pair once at construction; refreshView repeats this same check
        // later.
        if (!PermissionUtil.isAccessibilitySettingsOn(mActivity, serviceName)) {
            openAccessibility.setVisibility(View.VISIBLE);
            hasAccessibility.setVisibility(View.GONE);
        } else {
            openAccessibility.setVisibility(View.GONE);
            hasAccessibility.setVisibility(View.VISIBLE);
        }
        // Same toggle for the overlay permission; it is checked with the constructor's context,
        // while refreshView uses mActivity.
        if (!PermissionUtil.hadManageOverlayPermission(context)) {
            openManageOverlay.setVisibility(View.VISIBLE);
            hasManageOverlay.setVisibility(View.GONE);
        } else {
            openManageOverlay.setVisibility(View.GONE);
            hasManageOverlay.setVisibility(View.VISIBLE);
        }
        openManageOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The "package:" URI opens this app's entry directly. Request code 1000 lets the
                    // activity recognise the return.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    mActivity.startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    // Catches a failed launch, such as a device with no activity for this settings
                    // action, and asks the user for feedback instead of crashing.
                    Toast.makeText(context, "可能不能支持您的设备，请提交问题反馈来帮助我们支持您的设备！", Toast.LENGTH_LONG).show();
                }
            }

        });
        openAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // This intent is only used to test that some activity handles accessibility
                // settings; PermissionUtil does the actual launch, and if nothing resolves the tap
                // does nothing.
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                    PermissionUtil.startAccessibilitySettingsActivity(mActivity);
                }
            }
        });
        doubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article screen with a string category id and a page title, both passed
                // as extras.
                Intent intent = new Intent();
                intent.setClass(mActivity, ArticleActivity.class);
                intent.putExtra("categoryId", "2");
                intent.putExtra("title", "权限设置");
                mActivity.startActivity(intent);
            }
        });

    }

    /**
     * Re-runs both permission checks and resets each pair's visibility; call it when the host
     * regains focus, for example after the result for request code 1000.
     */
    public void refreshView(){
        String serviceName = mActivity.getPackageName() + "/" + AutoClickService.class.getCanonicalName();
        if (!PermissionUtil.isAccessibilitySettingsOn(mActivity, serviceName)) {
            openAccessibility.setVisibility(View.VISIBLE);
            hasAccessibility.setVisibility(View.GONE);
        } else {
            openAccessibility.setVisibility(View.GONE);
            hasAccessibility.setVisibility(View.VISIBLE);
        }
        if (!PermissionUtil.hadManageOverlayPermission(mActivity)) {
            openManageOverlay.setVisibility(View.VISIBLE);
            hasManageOverlay.setVisibility(View.GONE);
        } else {
            openManageOverlay.setVisibility(View.GONE);
            hasManageOverlay.setVisibility(View.VISIBLE);
        }
    }
}
