/*
 * Shows a full-screen, non-cancellable progress screen that counts a fixed number of one-second
 * ticks and then switches to a completion panel. Once the view is inflated, startTick resets the
 * count and starts a Timer. Its background task posts each tick to mHandler, where updateRemaining
 * advances the progress bar and the remaining-time text. When the count passes the total, the
 * timer stops and the completion panel appears. OK only forwards to the host's listener, and
 * cancelTimer lets the host stop ticking early.
 */
package com.zallato.camremote.fragment.update;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallato.camremote.R;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatingDialogFragment extends DialogFragment {

    private View mLlUpdating;
    private View mLlComplete;
    private ProgressBar mPbUpdating;
    private TextView mTvUpdatingRemaining;
    private View.OnClickListener mOkClickListener;

    /**
     * Number of ticks in the whole countdown, one tick per second. It is read on every tick, so a
     * value set through setmTotalTicks after the view exists takes effect from the next tick.
     */
    private int mTotalTicks = 300; // 300 seconds
    /**
     * Changed only inside runnables posted to mHandler, so it is incremented and read on the
     * Handler's thread, not on the Timer thread.
     */
    private int mCurrTicks = 0;
    private Timer mTimer;
    /**
     * Bound to the looper of the thread that constructs the fragment; the timer task posts here so
     * view updates do not run on the Timer's background thread.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_updating, container, false);
        initView(root);
        // Ticking starts as soon as the view is built, before the dialog is shown.
        startTick();
        return root;
    }

    private void initView(@NonNull View root) {
        setCancelable(false);
        mLlUpdating = root.findViewById(R.id.ll_updating);
        mLlComplete = root.findViewById(R.id.ll_complete);
        mPbUpdating = (ProgressBar) root.findViewById(R.id.pb_updating);
        mTvUpdatingRemaining = (TextView) root.findViewById(R.id.tv_updating_remaining);
        initViewDisplay(root);
        initViewAction(root);
    }

    private void initViewDisplay(@NonNull View root) {
        SpannableString span1 = new SpannableString("Important: Don't interrupt the process until a confirmation message is received.");
        span1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_updating)).setText(span1);
        SpannableString span2 = new SpannableString("Do not interrupt update. Do not cancel or turn the unit off during the update process or your unit will no longer be operable.");
        span2.setSpan(new StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_updating_content_1)).setText(span2);
        SpannableString span3 = new SpannableString("Verify Update: It's only safe to turn off unit once you receive a confirmation update.");
        span3.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_updating_content_2)).setText(span3);
    }

    private void initViewAction(@NonNull View root) {
        root.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // The listener is called with a null View, so it must not use its argument.
            if (mOkClickListener != null) mOkClickListener.onClick(null);
        });
    }

    public void setmOkClickListener(View.OnClickListener okClickListener) {
        this.mOkClickListener = okClickListener;
    }

    public void setmTotalTicks(int totalTicks) {
        this.mTotalTicks = totalTicks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_fragment_background_color);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        resetLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetLayout();
    }

    private void resetLayout() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    private void startTick() {
        // Any earlier timer is cancelled first so two tasks never increment the same counter. The
        // updateRemaining call below shows the full-time text before the first tick, which comes
        // after a one-second delay and then every second.
        mLlComplete.setVisibility(View.GONE);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mCurrTicks = 0;
        updateRemaining();
        mLlUpdating.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    mCurrTicks++;
                    updateRemaining();
                });
            }
        }, 1000, 1000);
    }

    private void updateRemaining() {
        // Completion fires one tick after the count reaches the total: with 300 ticks, tick 300
        // still shows 100% and "0 seconds remaining", and tick 301 swaps in the complete panel.
        if (mCurrTicks > mTotalTicks) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
            mLlUpdating.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.VISIBLE);
        } else {
            // Integer percentage, truncated: 150 of 300 ticks gives 50, and 1 of 300 gives 0.
            int progress = mCurrTicks * 100 / mTotalTicks;
            mPbUpdating.setProgress(progress);
            // The last 60 ticks show seconds. Earlier ticks show whole minutes, rounded to the
            // nearest by the +30: at tick 0 of 300, 330/60 = 5 minutes; at tick 100, 230/60 = 3;
            // at tick 240, 90/60 = 1; at tick 241, 59 seconds.
            if (mCurrTicks > mTotalTicks - 60) {
                mTvUpdatingRemaining.setText((mTotalTicks - mCurrTicks) + " seconds remaining");
            } else {
                mTvUpdatingRemaining.setText(((mTotalTicks + 30 - mCurrTicks) / 60) + " minutes remaining");
            }
        }
    }

    /**
     * Stops future ticks without showing the complete panel. Once the timer is null, further calls
     * do nothing.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
