package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meltanor.zddjq.R;

/**
 * Screen that feeds touches on one view into a GestureDetector and logs long press, fling and
 * show-press.
 */
public class GestureDetectorActivity extends AppCompatActivity {

    GestureDetector mGestureDetector;
    FrameLayout mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        /**
         * 创建手势检测器
         * 重写GestureDetector.SimpleOnGestureListener类中的自己需要的方法
         */
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            /**
             * 用户按下单击操作
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false from onDown has no effect on delivery here, because onTouch
                // below always returns true and the view keeps getting the rest of the gesture.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            /**
             * 用户长按操作
             * @param e
             */
            @Override
            public void onLongPress(MotionEvent e) {
                Log.i("MyGesture", "onLongPress");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.i("MyGesture", "onFling");
                return true;
            }

            /**
             * 用户按下屏幕一段短暂的时间，还没有松开，也没有后续的操作操作
             */
            @Override
            public void onShowPress(MotionEvent e) {
                Log.i("MyGesture", "onShowPress");
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        mTextView = findViewById(R.id.textView);
        mTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //通过手势探测器GestureDetector的onTouchEvent()方法处理触摸事件
                mGestureDetector.onTouchEvent(event);
                // Always consuming the event keeps the move and up events coming to this listener,
                // which the detector needs to recognise scrolls, flings and long presses; its own
                // return value is ignored.
                return true;
            }
        });
    }
}
