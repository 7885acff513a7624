package com.meltanor.zddjq.service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.meltanor.zddjq.DB.DaoSession;
import com.meltanor.zddjq.DB.Project;
import com.meltanor.zddjq.DB.ProjectUtils;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;
import com.meltanor.zddjq.bean.ScriptUpdateRecordBean;
import com.meltanor.zddjq.event.ModifyScriptEvent;
import com.meltanor.zddjq.utils.AppUtil;
import com.meltanor.zddjq.utils.DensityUtil;
import com.meltanor.zddjq.utils.MmkvUtils;
import com.meltanor.zddjq.utils.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AndroidSRecording {

    private static final String TAG;
    private TextView mScriptTitleView;

    private int mSaveModifyTime;
    private boolean isAddScript;
    private int mScriptVersionTime;
    private int mScriptRunTime;
    private int mScriptModifyTime;
    private String mScriptTitle;
    private String mModifyAppName;
    private String mCurProjectName = "record";

    private Context mContext;
    private WindowManager mWindowManager;
    private Project mCurProject = null;
    private Project mProject = null;
    private DaoSession mDaoSession;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Saves the current recording either as a new script or as an update of the
     * current one, keeping the script list file and the per-script file in sync.
     */
    private void saveScript(String newScriptTitle, String scriptDescribe, Drawable drawable, String usingAppName) {
        // Same location that openFileInput("scriptlist.txt") reads, since both resolve against
        // getFilesDir().
        File scriptFile = new File(mContext.getFilesDir().getAbsolutePath(), "scriptlist.txt");
        // A new script is created when one was requested or when scriptlist.txt does not exist
        // yet. Otherwise the script named mCurProjectName is updated in place.
        if (isAddScript || !scriptFile.exists()) {
            mScriptVersionTime++;
            String userId = MmkvUtils.getValue("UserId");
            int placeId = MmkvUtils.getValue("PlaceId", 0);
            // The script number is the current millis, user id and place id joined as text, e.g.
            // 1000, "u7" and 0 give "1000u70". It names the Project row, the per-script JSON file,
            // the .png and the .mp4, so all four stay keyed by this one value.
            String currentTimeMillis = System.currentTimeMillis()+""+userId+""+placeId;
            mProject.Points = mCurProject.Points;
            mProject.setJumpLoopInterval(mCurProject.JumpLoopInterval);
            mProject.setLoopTimes(mCurProject.LoopTimes);
            mProject.setLoopInterval(mCurProject.LoopInterval);
            mProject.setName(currentTimeMillis);
            ProjectUtils.updateProject(mDaoSession, mProject);
            ProjectUtils.updatePorjectPoints(mDaoSession, mProject);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatTime = simpleDateFormat.format(System.currentTimeMillis());

            ScriptBean mScriptBean = new ScriptBean();
            mScriptBean.setScriptTitle(newScriptTitle);
            mScriptBean.setScriptDescribe(scriptDescribe);
            mScriptBean.setScriptUpdateTime(formatTime);
            mScriptBean.setScriptNumber(currentTimeMillis);
            mScriptBean.setUsingAppName(usingAppName);

            ScriptBean mScript = new ScriptBean();
            mScript.setScriptTitle(newScriptTitle);
            // The per-script file stores an empty string rather than no app name. The list entry
            // takes usingAppName as given.
            if (!TextUtils.isEmpty(usingAppName)) {
                mScript.setUsingAppName(usingAppName);
            } else {
                mScript.setUsingAppName("");
            }
            if (drawable != null) {
                Bitmap bitmap = AppUtil.drawable2Bitmap(drawable);
                savePng(bitmap, currentTimeMillis + ".png");
            }
            mScript.setScriptDescribe(scriptDescribe);
            mScript.setScriptCreationTime(formatTime);
            mScript.setScriptUpdateTime(formatTime);
            mScript.setScriptNumber(currentTimeMillis);
            mScript.setScriptVersionTime(mScriptVersionTime);
            mScript.setScriptRunTime(mScriptRunTime);
            mScript.setScriptModifyTime(mScriptModifyTime);
            // The version reads S<version>.<run>.<modify>, e.g. 3, 0 and 2 give "S3.0.2".
            // mScriptVersionTime is incremented on every save in both branches, so the first part
            // grows with each save.
            mScript.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
            mScript.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
            mScript.setUserId(MmkvUtils.getValue("UserId"));
            mScript.setUserName(MmkvUtils.getValue("Nickname"));
            mScript.setSourceOfScript("原创");
            mScript.setPhoneModel(Build.BRAND + "-" + Build.MODEL);
            // Resolution is stored as height*width, e.g. 2400*1080.
            mScript.setPhoneResolution(SystemUtils.getScreenHeight(mContext) + "*"
                    + SystemUtils.getScreenWidth(mContext));
            // Anything other than landscape, including the portrait default of mOrientation, is
            // stored with the portrait label.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mScript.setPhoneStatus("横屏");
            } else {
                mScript.setPhoneStatus("竖屏");
            }
            mScript.setPhoneStatusHeight(DensityUtil.GetBarHeight(mContext));
            mScript.setPhoneNavigationBarHeight(DensityUtil.getNavigationBarHeight(mWindowManager));

            ArrayList<ScriptUpdateRecordBean> mScriptUpdateRecordList = new ArrayList<>();
            ScriptUpdateRecordBean scriptUpdateRecord = new ScriptUpdateRecordBean();
            scriptUpdateRecord.setScriptUpdateDes(scriptDescribe);
            scriptUpdateRecord.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
            scriptUpdateRecord.setScriptUpdateTime(formatTime);
            scriptUpdateRecord.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
            mScriptUpdateRecordList.add(scriptUpdateRecord);
            mScript.setScriptUpdateRecordList(mScriptUpdateRecordList);

            saveFile(currentTimeMillis, getJsonStringByEntity(mScript));

            // The project is reloaded by its new name, so mProject holds the stored row. The
            // working copy is then rebuilt from it under the name "default".
            mProject = ProjectUtils.getProject(mDaoSession, currentTimeMillis);
            if (mProject == null) {
                Log.e(TAG, "project==null");
            }
            mCurProject = new Project(null, "default", mProject.LoopTimes, mProject.LoopInterval, mProject.JumpLoopInterval);
            if (mCurProject.Points == null) {
                mCurProject.Points = new ArrayList<>(0);
            }
            mCurProject.Points = mProject.Points;
            mCurProjectName = currentTimeMillis;
            mScriptTitle = mScript.getScriptTitle();

            // scriptFile still reflects the state seen at the top, because saveFile wrote a
            // different file. A missing list is created holding just this script, and an existing
            // one is appended to only when a new script was requested.
            if (!scriptFile.exists()) {
                ScriptData mScriptData = new ScriptData();
                ArrayList<ScriptBean> mScriptList = new ArrayList<>();
                mScriptList.add(mScriptBean);
                mScriptData.setScriptList(mScriptList);

                save2File(getJsonStringByEntity(mScriptData));
            } else if (isAddScript) {
                try {
                    FileInputStream fis = mContext.openFileInput("scriptlist.txt");
                    // The buffer is sized from available() and filled by a single read, so the
                    // whole file is expected in one call.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度
                    String text = new String(buffer, 0, len, "utf-8");
                    if (!TextUtils.isEmpty(text)) {
                        Gson gson = new Gson();
                        ScriptData mScriptDatah = gson.fromJson(text, ScriptData.class);
                        // The list file is rewritten even when it has no script list to append to.
                        if (mScriptDatah.getScriptList() != null) {
                            mScriptDatah.getScriptList().add(mScriptBean);
                        }
                        save2File(getJsonStringByEntity(mScriptDatah));
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The fresh recording in record.mp4 is moved to <script number>.mp4. Any file already
            // at that name is removed first, so the rename does not collide with it.
            File recordFolderFile = new File(mContext.getFilesDir().getAbsolutePath(), "record.mp4");
            File recordTargetFolderFile = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName + ".mp4");
            if (recordTargetFolderFile.exists()) {
                recordTargetFolderFile.delete();
            }
            if (recordFolderFile.renameTo(recordTargetFolderFile)) {
                Log.i("xxxxxxxxx", "重命名成功！！");
            }

            // Cleared so the next save updates this script instead of adding another one.
            isAddScript = false;
            Toast.makeText(mContext, "脚本保存成功", Toast.LENGTH_SHORT).show();
        } else {
            mScriptVersionTime++;
            mProject.Points = mCurProject.Points;
            // The existing name is kept, so the Project row, the per-script file and the list
            // entry still share one key.
            mProject.setName(mCurProjectName);
            mProject.setJumpLoopInterval(mCurProject.JumpLoopInterval);
            mProject.setLoopTimes(mCurProject.LoopTimes);
            mProject.setLoopInterval(mCurProject.LoopInterval);
            ProjectUtils.updateProject(mDaoSession, mProject);
            ProjectUtils.updatePorjectPoints(mDaoSession, mProject);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatTime = dateFormat.format(System.currentTimeMillis());
            try {
                FileInputStream fis = mContext.openFileInput("scriptlist.txt");
                int length = fis.available();
                byte[] buffer = new byte[length];
                int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度

                String text = new String(buffer, 0, len, "utf-8");
                if (!TextUtils.isEmpty(text)) {
                    Gson gson = new Gson();
                    ScriptData mScriptDatah = gson.fromJson(text, ScriptData.class);
                    // List entries are matched by script number against mCurProjectName. Only the
                    // title and update time live in the list, and the remaining fields are updated
                    // in the per-script file below.
                    for (ScriptBean scriptBean : mScriptDatah.getScriptList()) {
                        if (scriptBean.getScriptNumber().equals(mCurProjectName)) {
                            scriptBean.setScriptTitle(newScriptTitle);
                            scriptBean.setScriptUpdateTime(formatTime);
                        }
                    }
                    save2File(getJsonStringByEntity(mScriptDatah));
                    Log.i("xxxxxxxx-size()->", mScriptDatah.getScriptList().size() + "");
                } else {
                    Log.i("xxxxxxxx->", "text is null");
                }
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The per-script file is rewritten only if it already exists, and the update toast is
            // shown only in that case.
            File scriptTemp = new File(mContext.getFilesDir().getAbsolutePath(), mCurProjectName);
            if (scriptTemp.exists()) {
                try {
                    FileInputStream fis = mContext.openFileInput(mCurProjectName);
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    int len = fis.read(buffer);//将文件的数据写到buffer中,bytes所接收字节流的长度
                    String text = new String(buffer, 0, len, "utf-8");
                    if (!TextUtils.isEmpty(text)) {
                        Gson gson = new Gson();
                        ScriptBean script = gson.fromJson(text, ScriptBean.class);
                        script.setScriptTitle(newScriptTitle);
                        // The app name changes only when a non-empty replacement was chosen.
                        // Otherwise the stored one is kept.
                        if (!TextUtils.isEmpty(mModifyAppName)) {
                            script.setUsingAppName(mModifyAppName);
                        }
                        script.setScriptUpdateTime(formatTime);
                        script.setScriptVersionTime(mScriptVersionTime);
                        script.setScriptRunTime(mScriptRunTime);
                        script.setScriptModifyTime(mScriptModifyTime);
                        script.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);
                        script.setAppVersion("V" + AppUtil.getAppVersionName(mContext));

                        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            script.setPhoneStatus("横屏");
                        } else {
                            script.setPhoneStatus("竖屏");
                        }

                        ArrayList<ScriptUpdateRecordBean> mScriptUpdateRecordList = script.getScriptUpdateRecordList();
                        ScriptUpdateRecordBean scriptUpdateRecord = new ScriptUpdateRecordBean();
                        scriptUpdateRecord.setScriptUpdateDes(scriptDescribe);
                        scriptUpdateRecord.setAppVersion("V" + AppUtil.getAppVersionName(mContext));
                        scriptUpdateRecord.setScriptUpdateTime(formatTime);
                        scriptUpdateRecord.setScriptVersion("S" + mScriptVersionTime + "." + mScriptRunTime + "." + mScriptModifyTime);

                        // Inserting at index 0 keeps update records newest first. At creation the
                        // list holds only the first record.
                        mScriptUpdateRecordList.add(0, scriptUpdateRecord);
                        script.setScriptUpdateRecordList(mScriptUpdateRecordList);

                        saveFile(mCurProjectName, getJsonStringByEntity(script));
                    } else {
                        Log.i("xxxxxxxx->", "text is null");
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Toast.makeText(mContext, "脚本更新成功", Toast.LENGTH_SHORT).show();
            }
            mScriptTitle = newScriptTitle;

            // Reloaded so later saves start from the stored row.
            mProject = ProjectUtils.getProject(mDaoSession, mCurProjectName);
        }
        if (!TextUtils.isEmpty(newScriptTitle)) {
            if (mScriptTitleView != null) {
                mScriptTitleView.setText(newScriptTitle);
            }
        }
        // Marks the current modify count as saved.
        mSaveModifyTime = mScriptModifyTime;
        // Posted after both the list file and the per-script file are written, so listeners see
        // the new title and version.
        EventBus.getDefault().post(new ModifyScriptEvent());

        AutoClickService.getInstance().reportSensorsData("save_script_success");
    }

    private void savePng(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            Log.i("ccccc", "savePng  success");
            // PNG is lossless, so the quality value 100 has no effect on the output.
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

    /**
     * Replaces the whole scriptlist.txt with the given JSON. MODE_PRIVATE truncates any previous
     * content.
     */
    private void save2File(String json) {
        String filename = "scriptlist.txt";
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(json.getBytes("utf-8"));
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes JSON to a file in the app's files directory named by fileName, replacing earlier
     * content.
     */
    private void saveFile(String fileName, String json) {
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(json.getBytes("utf-8"));
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
