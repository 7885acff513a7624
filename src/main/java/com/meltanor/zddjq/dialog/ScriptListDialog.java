/*
 * Shows an overlay dialog that lists saved scripts so the user can pick one or add a new one.
 * setOrientation builds the landscape or portrait view, stores the script code and calls readFile.
 * readFile parses scriptlist.txt from the app's private files with Gson and binds the list to a
 * ScriptDialogAdapter. Picking a script reports it through onSelectClick and the add_script row
 * reports onAddScript, and both then close the dialog, while close dismisses without a callback.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.ScriptDialogAdapter;
import com.meltanor.zddjq.bean.ScriptBean;
import com.meltanor.zddjq.bean.ScriptData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ScriptListDialog extends Dialog {
    Context context;
    RecyclerView mRecyclerView;
    LinearLayout mAddScript;
    /**
     * Handed unchanged to the adapter along with the list, and this class does not use it
     * otherwise.
     */
    String mScriptCode;
    private OnClickListener listener;

    /**
     * Only this constructor sets context, which readFile needs for the files directory and for
     * inflating.
     */
    public ScriptListDialog(Context context) {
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

    public ScriptListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ScriptListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOrientation(int orientation, String scriptCode) {
        View mRootView;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_script_landscap_list, null);

        } else {//竖屏
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_script_list, null);
        }
        // mScriptCode, mRecyclerView and its layout manager are all set before readFile runs,
        // because readFile passes them to the adapter.
        mScriptCode = scriptCode;
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mAddScript = mRootView.findViewById(R.id.add_script);
        mAddScript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so it has to be set before this row is
                // tapped.
                listener.onAddScript();
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        readFile();
        mRootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mRootView);
        show();
    }

    /**
     * A missing file, empty content, or an absent or empty list leaves the RecyclerView without an
     * adapter, so no scripts are listed.
     */
    private void readFile() {
        FileInputStream fis = null;
        try {
            //用来读
            File file = new File(context.getFilesDir().getAbsolutePath(), "scriptlist.txt");
            if (!file.exists()) {
            } else {
                fis = context.openFileInput("scriptlist.txt");
                // For a local file available() gives the bytes left, and one read fills the
                // buffer. An empty file gives a zero-length buffer, read returns 0, and the empty
                // string skips parsing.
                byte[] bytes = new byte[fis.available()];
                int len = fis.read(bytes);
                String data = new String(bytes, 0, len, "utf-8");
                if (!TextUtils.isEmpty(data)) {
                    // Expects JSON for a ScriptData whose script list holds ScriptBean items.
                    ScriptData scriptData = new Gson().fromJson(data, ScriptData.class);
                    if (scriptData != null && scriptData.getScriptList() != null && scriptData.getScriptList().size() > 0) {
                        ScriptDialogAdapter adapter = new ScriptDialogAdapter(getContext(), scriptData.getScriptList(), mScriptCode);
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnClickListener(new ScriptDialogAdapter.OnClickListener() {
                            @Override
                            public void clickScript(ScriptBean scriptBean) {
                                // Without a listener a tap on a script does nothing and the dialog
                                // stays open.
                                if (listener != null) {
                                    listener.onSelectClick(scriptBean);
                                    dismiss();
                                }
                            }
                        });
                    }
                }
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onSelectClick(ScriptBean scriptBean);

        void onAddScript();
    }


}
