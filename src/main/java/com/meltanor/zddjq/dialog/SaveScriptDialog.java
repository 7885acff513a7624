/*
 * Lets the user name a script and pick its app in an overlay dialog, either saving a new script or
 * updating an existing one. setOrientation builds the view, fills the app icon and name from the
 * caller or from a stored PNG, and shows the dialog. mIcon and mAppName hold the current app
 * choice. The app_info row asks the caller to pick an app through onSelectClick, and setAppInfo
 * writes the pick back. The save and cancel buttons report to the listener and then close.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.NoDoubleClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveScriptDialog extends Dialog {
    private int mOrientation;
    private Context context;
    private OnClickListener listener;
    private ImageView appIcon;
    private TextView appName;
    /**
     * mAppName and mIcon are what onSaveClick reports, and they change only when a non-null icon
     * or a non-empty name arrives.
     */
    private String mAppName;
    private Drawable mIcon;

    /**
     * Only this constructor sets context, which setOrientation and readPng need.
     */
    public SaveScriptDialog(Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }


    }

    public SaveScriptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SaveScriptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * issave true means a new script: the icon comes from the icon argument and the title reads
     * "save". With false the script is updated: the icon is loaded from path plus .png and the
     * name field is pre-filled, but the description field is never pre-filled.
     */
    public void setOrientation(int mOrientation, boolean issave, String name, String path, Drawable icon, String appname) {
        View mRootView;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_save_landscap_script, null);

        } else {//竖屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_save_script, null);
        }
        EditText mSetName = mRootView.findViewById(R.id.script_name_edit);
        EditText mSetDes = mRootView.findViewById(R.id.script_des_edit);
        appIcon = mRootView.findViewById(R.id.app_icon);
        appName = mRootView.findViewById(R.id.app_name);

        if (issave) {
            if (icon != null) {
                appIcon.setImageDrawable(icon);
                mIcon = icon;
            }
        } else {
            // readPng sets only the ImageView and not mIcon, so in update mode onSaveClick reports
            // whatever mIcon already held until setAppInfo supplies an icon.
            readPng(path, appIcon);
        }

        if (!TextUtils.isEmpty(appname)) {
            appName.setText(appname);
            appName.setTextColor(getContext().getResources().getColor(R.color.senior_black));
            mAppName = appname;
        }
        Log.i("SSSSSSSSSSSSS", "--->>" + mAppName);

        mRootView.findViewById(R.id.app_info).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // listener is used without a null check here and in cancel and save, so it must be
                // set before any of these is tapped.
                listener.onSelectClick();
            }
        });

        TextView mTxt = mRootView.findViewById(R.id.save_script_txt);
        if (issave) {
            mTxt.setText("保存脚本");
        } else {
            mTxt.setText("更新脚本");
            if (!TextUtils.isEmpty(name)) {
                mSetName.setText(name);
            }
        }


        mRootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        mRootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalName = "";
                String mFileName = mSetName.getText().toString();
                String mDes = mSetDes.getText().toString();
                // An empty field falls back to the fixed default name, while "abc" or even a
                // single space is kept as typed. The description is passed as typed, even when
                // empty.
                if (TextUtils.isEmpty(mFileName)) {
                    finalName = "未命名脚本";
                } else {
                    finalName = mFileName;
                }
                listener.onSaveClick(finalName, mDes, mIcon, mAppName);
                dismiss();
            }
        });
        setContentView(mRootView);
        show();


    }

    /**
     * Loads path plus .png from the app's private files directory into the ImageView, and a
     * missing file only logs, leaving the layout's image.
     */
    private void readPng(String mAppPath, ImageView imvPic) {
        FileInputStream fis = null;
        try {
            File file = new File(context.getFilesDir().getAbsolutePath(), mAppPath + ".png");
            if (!file.exists()) {
                Log.i("vvvv", "!file.exists()");
                return;
            } else {
                fis = context.openFileInput(mAppPath + ".png");
                // The buffer is sized from the file length and filled by one read, and only a read
                // that returns bytes changes the image.
                byte[] bytes = new byte[(int) file.length()];
                if (fis.read(bytes) > 0) {
                    imvPic.setImageDrawable(AppUtil.byteToDrawable(bytes));
                }

                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must follow setOrientation, which assigns appIcon and appName, and a null icon or empty name
     * leaves the current one in place.
     */
    public void setAppInfo(Drawable icon, String appname) {
        if (icon != null) {
            appIcon.setImageDrawable(icon);
            mIcon = icon;
        }
        if (!TextUtils.isEmpty(appname)) {
            appName.setText(appname);
            appName.setTextColor(getContext().getResources().getColor(R.color.senior_black));
            mAppName = appname;
        }
    }

    /**
     * Writes the bitmap as PNG into a private file named exactly appname, and the quality of 100
     * has no effect on lossless PNG. readPng appends .png itself, so it finds this file only if
     * appname already ends in .png.
     */
    private void savePng(Bitmap bitmap, String appname) {
        Log.i("vvvvvvvvv", "savePng--onSuccess");
        try {
            FileOutputStream fos = context.openFileOutput(appname, Context.MODE_PRIVATE);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * onSaveClick receives the final name, the description and the current icon and app name, and
     * the icon or app name may be null if none was ever chosen.
     */
    public interface OnClickListener {
        void onCancel();

        void onSelectClick();

        void onSaveClick(String name, String des, Drawable icon, String appname);
    }


}
