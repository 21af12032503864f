/*
 * Shows a custom-styled toast for a caller-chosen time span instead of the fixed toast durations.
 * show starts a CountDownTimer and calls showUntilCancel, which reposts itself on the handler.
 * When the timer finishes, hide cancels the toast, the timer and the pending repost. The canceled
 * flag is the state these paths share: it is true while nothing is showing, and it guards both
 * starting and reposting.
 */
package com.briverex.yueyang.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.utils.ScreenUtils;

/**
 * 手机端土司
 */

public class CustomToast {

    /**
     * Runs the reshow loop; the one-argument constructor uses new Handler(), which binds to the
     * calling thread's Looper, so that constructor must run on a thread that has one.
     */
    private Handler handler = null;      //处理器
    private Toast toast;             //土司对象
    private Context context = null;         //上下文
    private TextView toast_content;
    private TimeCount time;
    private boolean canceled = true;
    /**
     * Kept as one final instance so that hide can remove exactly the pending repost through
     * removeCallbacks.
     */
    private final Runnable reshowRunnable = new Runnable() {
        public void run() {
            showUntilCancel();
        }
    };


    public CustomToast(Context context) {
        this(context, new Handler());
    }

    public CustomToast(Context context, Handler handle1) {

        handler = handle1;
        this.context = context;

        //添加代码写的土司
        toast_content = new TextView(context);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (toast == null) {
            toast = new Toast(context);
        }

        toast_content.setLayoutParams(params);
        // The TextView is the whole toast view, so its background and text style are the toast's
        // look; size 14 is in sp, the unit setTextSize(float) uses.
        toast_content.setBackground(context.getResources().getDrawable(R.drawable.toast_bg2));
        toast_content.setTextColor(context.getResources().getColor(R.color.white));
        toast_content.setTextSize(14);
        toast_content.setGravity(Gravity.CENTER);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_content);

    }

    /**
     * 显示提示信息
     */
    public void show(String text, int time, String type /*显示位置*/) {
        toast_content.setText(text);
        // Types "2" and "3" centre the toast and shift it 90 dp or 180 dp down; any other value
        // keeps whatever gravity was last set on this toast.
        if ("2".equals(type)) {
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.dp2px(context, 90));

        } else if ("3".equals(type)) {
            toast.setGravity(Gravity.CENTER, 0, ScreenUtils.dp2px(context, 180));

        }
        // A call made while the toast is already showing only updates text and position and does
        // not restart the timer. Example: show("a", 5000, "2") shows the toast at 0 and 3000 ms,
        // and the timer's onFinish hides it at about 5000 ms.
        if (canceled) {
            this.time = new TimeCount(time, 1000);
            this.time.start();
            canceled = false;
            showUntilCancel();
        }
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
        if (time != null) {
            time.cancel();
        }
        handler.removeCallbacks(reshowRunnable);

        canceled = true;
    }

    /**
     * 显示Toast直到取消
     */
    private void showUntilCancel() {
        // Reshows every 3 s so the toast stays up beyond one toast duration. hide removes the
        // pending run, which ends the loop.
        if (!canceled) {
            toast.show();
            handler.postDelayed(reshowRunnable, 3000);
        }

    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);          //millisInFuture总计时长   countDownInterval时间间隔 （）
        }

        @Override
        public void onFinish() {             //计时完毕时触发
            // The end of the countdown runs the same hide as a manual call, which stops the repost
            // loop.
            hide();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
