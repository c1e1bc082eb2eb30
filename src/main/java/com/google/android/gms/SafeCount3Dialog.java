/*
 * Builds its whole layout in code in the constructor and runs the countdown from the lifecycle.
 * onStart resets the count, shows it and posts the first tick a second later. The tick lowers and
 * shows the count, then posts itself again until the count reaches 0. onStop removes any pending
 * tick, so each showing starts again from 3 and a stopped dialog leaves nothing queued on the main
 * looper.
 */
package com.google.android.gms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small notice: the message (if any) above a countdown from 3 that steps once a second. At 0
 * the dialog dismisses itself if it is still showing.
 */
public class SafeCount3Dialog extends Dialog {

    private static final int COUNT_FROM = 3;
    private static final long STEP_MS = 1000;

    /**
     * Bound to the main looper, so tick changes the TextView on the UI thread whichever thread
     * built the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tvCount;
    private int count;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The shown numbers go 3, then 2 after one second, 1 after two, and 0 after three, in
            // the same run that dismisses the dialog.
            count--;
            tvCount.setText(String.valueOf(count));
            if (count > 0) {
                handler.postDelayed(this, STEP_MS);
            } else if (isShowing()) {
                dismiss();
            }
        }
    };

    public SafeCount3Dialog(Context context) {
        // No message, and cancelable, so back may close it.
        this(context, null);
    }

    public SafeCount3Dialog(Context context, String message) {
        this(context, message, true);
    }

    public SafeCount3Dialog(Context context, String message, boolean cancelable) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With false, back does not close the dialog and only the countdown does.
        setCancelable(cancelable);

        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp rounded to the nearest pixel: at density 2.625, 52.5 + 0.5 gives 53 px.
        int pad = (int) (20 * density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        // Without a message the layout holds only the count view.
        if (message != null) {
            TextView tvMessage = new TextView(context);
            tvMessage.setText(message);
            tvMessage.setTextColor(Color.DKGRAY);
            // setTextSize with a plain float is in sp.
            tvMessage.setTextSize(16);
            tvMessage.setGravity(Gravity.CENTER);
            layout.addView(tvMessage);
        }

        tvCount = new TextView(context);
        tvCount.setTextColor(Color.BLACK);
        tvCount.setTextSize(28);
        tvCount.setGravity(Gravity.CENTER);
        layout.addView(tvCount);

        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset here, not in the constructor, so a dialog shown again counts from 3 once more.
        count = COUNT_FROM;
        tvCount.setText(String.valueOf(count));
        // Delayed, not immediate, so "3" stays on screen for a full second.
        handler.postDelayed(tick, STEP_MS);
    }

    @Override
    protected void onStop() {
        // Removing the tick here stops a hidden dialog from counting on and from calling dismiss
        // later.
        handler.removeCallbacks(tick);
        super.onStop();
    }
}
