/*
 * Shows a floating, non-cancelable dialog that edits the image-recognition settings of a
 * PointBean: the wait time, the match threshold, the action after a match, the action on timeout
 * and the captured source image. The one-argument constructor makes it an overlay window so it can
 * appear over other apps. setPointBean and setOnClickListener must come before setOrientation,
 * because setOrientation inflates the layout, fills it from the bean, wires every button and then
 * shows the dialog. The two selector methods write into the bean as soon as the user taps. The
 * match value and wait time are written only on save, and the match value also on test.
 */
package com.meltanor.zddjq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanor.zddjq.DB.PointBean;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.utils.EmptyUtils;
import com.meltanor.zddjq.utils.FileUtil;

/**
 * 识别图片弹窗
 */

public class DiscernImgDialog extends Dialog {
    /**
     * Used to inflate the layouts and to resolve the text colors in setSelectNext and setSelect.
     */
    private Context context;
    private ImageView smallImg;
    private TextView nameTv, testScreen, matching_tips;
    private EditText setUpEt2, matching_et;
    /**
     * click, longPress, next and stop form one single-choice group with codes 1 to 4. nextTo,
     * repeatTo and stopTo form a second group with codes 1 to 3.
     */
    private TextView doubt, screenshot, click, longPress, next, stop, nextTo, repeatTo, stopTo, cancel, save;

    /**
     * The bean being edited. It may be null; the buttons then still change the views, but nothing
     * is stored.
     */
    private PointBean pointBean;

    /**
     * Delegates to the themed constructor, then disables outside-touch and back-key cancelling.
     * The dialog never dismisses itself, so closing it is left to the listener.
     */
    public DiscernImgDialog(Context context) {
        this(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        //在super()之后，setContentView()之前
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay type accepted from API 26 on; older versions
            // use TYPE_SYSTEM_ALERT.
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Unlike the one-argument constructor, this sets no window type, no cancel rules and no
     * context field.
     */
    public DiscernImgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DiscernImgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置图片地址
     * @param fileName
     */
    public void setFileName(String fileName) {
        // Deletes the previously saved image file from disk before recording the new path. Without
        // a bean, nothing is deleted or stored. The preview image is not refreshed here.
        if (pointBean != null) {
            //删除已保存的图片
            if (!TextUtils.isEmpty(pointBean.getScreenCaptureSourceFile()))
                FileUtil.deleteFile(pointBean.getScreenCaptureSourceFile());
            pointBean.setScreenCaptureSourceFile(fileName);
        }
    }

    /**
     * 设置截区域中线
     * @param x
     * @param y
     */
    public void setCenterPoint(int x, int y) {
        // Stores the point in the bean's viewX and viewY; this does nothing without a bean.
        if (pointBean != null) {
            pointBean.setViewX(x);
            pointBean.setViewY(y);
        }
    }

    /**
     * 设置数据
     * @param pointBean
     */
    public void setPointBean(PointBean pointBean) {
        // Only keeps the reference; setOrientation reads it to fill the views, so call this first.
        this.pointBean = pointBean;
    }

    /**
     * Uses the landscape layout for ORIENTATION_LANDSCAPE and the portrait layout for any other
     * value. Each call inflates new views, rebinds every field, sets the content and shows the
     * dialog.
     */
    public void setOrientation(int orientation) {
        View view;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            view = LayoutInflater.from(context).inflate(R.layout.dialog_discern_img_landscap_script, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_discern_img_script, null);
        }

        nameTv = view.findViewById(R.id.name_tv);
        doubt = view.findViewById(R.id.doubt);

        setUpEt2 = view.findViewById(R.id.set_up_et2);
        matching_et = view.findViewById(R.id.matching_et);
        smallImg = view.findViewById(R.id.smallImg);

        screenshot = view.findViewById(R.id.screenshot);
        click = view.findViewById(R.id.click);
        longPress = view.findViewById(R.id.longPress);
        next = view.findViewById(R.id.next);
        stop = view.findViewById(R.id.stop);
        nextTo = view.findViewById(R.id.nextTo);
        repeatTo = view.findViewById(R.id.repeatTo);
        stopTo = view.findViewById(R.id.stopTo);

        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);

        testScreen = view.findViewById(R.id.testScreen);
        matching_tips = view.findViewById(R.id.matching_tips);

        // With a bean, the saved action codes are restored; the selectors also write them back.
        // Without a bean, both groups default to code 1.
        if (pointBean != null) {
            setSelectNext(pointBean.getScreenCaptureNextAction());
            setSelect(pointBean.getScreenCaptureTimeOutAction());

            setUpEt2.setText("" + pointBean.getScreenCaptureWaitTime());
            matching_et.setText("" + pointBean.getScreenCaptureMatching());



            // With a stored image, the preview is decoded from its path, the button offers a
            // replacement and the test button appears. Otherwise the test button is INVISIBLE,
            // which keeps its layout space.
            if (!TextUtils.isEmpty(pointBean.getScreenCaptureSourceFile())) {
                smallImg.setImageBitmap(BitmapFactory.decodeFile(pointBean.getScreenCaptureSourceFile()));
                screenshot.setText("更换图片");
                testScreen.setVisibility(View.VISIBLE);
            } else {
                screenshot.setText("截取图片");
                testScreen.setVisibility(View.INVISIBLE);
            }

            // Shows the 1-based index padded to two digits: Index 4 gives "手势_05" and Index 11
            // gives "手势_12".
            if (pointBean.Index + 1 < 10) {
                nameTv.setText("手势_0" + (pointBean.Index + 1));
            } else {
                nameTv.setText("手势_" + (pointBean.Index + 1));
            }
        } else {
            setSelectNext(1);
            setSelect(1);
        }
        // Only notifies the listener; the dialog stays open unless the listener dismisses it.
        cancel.setOnClickListener(v -> {
            listener.onCancel();
        });

        save.setOnClickListener(v -> {
            // Empty input saves 70, and values above 100 are clamped, so 150 becomes 100. Low
            // values are not raised, so 40 is saved as 40.
            int matching = 70;
            if (EmptyUtils.isEmpty(matching_et.getText().toString())) {
                matching = 70;
            } else {
                matching = Integer.parseInt(matching_et.getText().toString());
                if (matching > 100) {
                    matching = 100;
                }
            }
            // Wait time comes from getWaitTime, so empty input or 0 saves 500. With no bean set,
            // nothing is stored and the listener gets null.
            if (pointBean != null) {
                pointBean.setScreenCaptureMatching(matching);
                pointBean.setScreenCaptureWaitTime(getWaitTime());
            }
            listener.onSaveClick(pointBean);
        });

        // Only shows or hides a hint. Neither the field nor the bean is changed here.
        matching_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input asks for a value, and above 100 is an error. Below 70 shows an
                // accuracy warning. Values from 70 to 100 hide the hint with GONE.
                if (EmptyUtils.isEmpty(s.toString())) {
                    matching_tips.setVisibility(View.VISIBLE);
                    matching_tips.setText("请输入匹配度");
                } else {
                    int matching = Integer.parseInt(s.toString());
                    if (matching > 100) {
                        matching_tips.setVisibility(View.VISIBLE);
                        matching_tips.setText("匹配度不能大于100");
                    } else if (matching < 70) {
                        matching_tips.setVisibility(View.VISIBLE);
                        matching_tips.setText("匹配度过小可能会导致识别不准确");
                    } else {
                        matching_tips.setVisibility(View.GONE);
                    }
                }
            }
        });

        testScreen.setOnClickListener(v -> {
            // The test clamps to 65–100, unlike save: empty gives 65, 30 gives 65 and 120 gives
            // 100. The clamped value is written into the bean before the test, so it stays there
            // even if the user then cancels.
            int matching = 65;
            if (EmptyUtils.isEmpty(matching_et.getText().toString())) {
                matching = 65;
            } else {
                matching = Integer.parseInt(matching_et.getText().toString());
                if (matching > 100) {
                    matching = 100;
                } else if (matching < 65) {
                    matching = 65;
                }
            }
            if (pointBean != null) {
                pointBean.setScreenCaptureMatching(matching);
            }
            listener.clickTest(pointBean);
        });

        // Next-action codes: 1 for click, 2 for longPress, 3 for next and 4 for stop. Each tap is
        // stored in the bean at once.
        click.setOnClickListener(v -> {
            setSelectNext(1);
        });
        longPress.setOnClickListener(v -> {
            setSelectNext(2);
        });
        next.setOnClickListener(v -> {
            setSelectNext(3);
        });
        stop.setOnClickListener(v -> {
            setSelectNext(4);
        });

        // Timeout-action codes: 1 for nextTo, 2 for repeatTo and 3 for stopTo.
        nextTo.setOnClickListener(v -> {
            setSelect(1);
        });
        repeatTo.setOnClickListener(v -> {
            setSelect(2);
        });
        stopTo.setOnClickListener(v -> {
            setSelect(3);
        });

        screenshot.setOnClickListener(v -> {
            // Passes 1 when the bean already has an image and 0 otherwise, which matches the
            // button label set above.
            if (pointBean != null && !TextUtils.isEmpty(pointBean.getScreenCaptureSourceFile())) {
                //更换图片
                listener.onScreenCaptureClick(1);
            } else {
                //截取图片
                listener.onScreenCaptureClick(0);
            }
        });

        doubt.setOnClickListener(v -> {
            listener.clickHelp();
        });

        // The content is set only after every view is bound, and show() comes last, so one call to
        // setOrientation both builds and displays the dialog.
        setContentView(view);
        show();
    }

    /**
     * Empty text or 0 gives 500. Any other number is returned as parsed, so "1200" gives 1200.
     */
    public int getWaitTime() {
        if (TextUtils.isEmpty(setUpEt2.getText().toString())) {
            return 500;
        }
        if (Integer.parseInt(setUpEt2.getText().toString()) == 0) {
            return 500;
        }
        return Integer.parseInt(setUpEt2.getText().toString());
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Callbacks from the dialog's buttons. onScreenCaptureClick receives 0 to capture and 1 to
     * replace.
     */
    public interface OnClickListener {
        public void onSaveClick(PointBean pointBean);

        public void onCancel();

        public void onScreenCaptureClick(int i);

        public void clickTest(PointBean pointBean);

        public void clickHelp();
    }

    /**
     * Called from each button without a null check, so it must be set before the dialog is shown.
     */
    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The chosen button gets the selected state and white text, and the others get colorPrimary. A
     * code outside 1 to 4 changes no view but is still stored in the bean.
     */
    private void setSelectNext(int i) {
        switch (i) {
            case 1:
                click.setSelected(true);
                longPress.setSelected(false);
                next.setSelected(false);
                stop.setSelected(false);

                click.setTextColor(context.getResources().getColor(R.color.white));
                longPress.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                next.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                stop.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                click.setSelected(false);
                longPress.setSelected(true);
                next.setSelected(false);
                stop.setSelected(false);

                click.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                longPress.setTextColor(context.getResources().getColor(R.color.white));
                next.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                stop.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 3:
                click.setSelected(false);
                longPress.setSelected(false);
                next.setSelected(true);
                stop.setSelected(false);

                click.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                longPress.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                next.setTextColor(context.getResources().getColor(R.color.white));
                stop.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 4:
                click.setSelected(false);
                longPress.setSelected(false);
                next.setSelected(false);
                stop.setSelected(true);

                click.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                longPress.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                next.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                stop.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        if (pointBean != null) {
            pointBean.setScreenCaptureNextAction(i);
        }
    }

    /**
     * Works the same way for the timeout group with codes 1 to 3. Other codes leave the views
     * unchanged but are still stored.
     */
    private void setSelect(int i) {
        switch (i) {
            case 1:
                nextTo.setSelected(true);
                repeatTo.setSelected(false);
                stopTo.setSelected(false);

                nextTo.setTextColor(context.getResources().getColor(R.color.white));
                repeatTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                stopTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                nextTo.setSelected(false);
                repeatTo.setSelected(true);
                stopTo.setSelected(false);

                nextTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                repeatTo.setTextColor(context.getResources().getColor(R.color.white));
                stopTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                break;
            case 3:
                nextTo.setSelected(false);
                repeatTo.setSelected(false);
                stopTo.setSelected(true);

                nextTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                repeatTo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                stopTo.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        if (pointBean != null) {
            pointBean.setScreenCaptureTimeOutAction(i);
        }
    }

}
