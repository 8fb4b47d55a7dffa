/*
 * Shows a full-screen, non-cancellable two-step confirmation before an update. The first panel
 * shows warning texts with bold lead phrases, and its OK button swaps in a double-check panel
 * whose No button swaps back. Cancel and Yes only forward to listeners the host sets through the
 * two setters, so dismissing the dialog or starting the update is left to the host. The window is
 * resized to the whole display when started and again on every configuration change.
 */
package com.zallato.camremote.fragment.update;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.TextView;

import com.zallato.camremote.R;

public class UpdateAskDialogFragment extends DialogFragment {

    /**
     * The two panels that OK and No switch between: each of those handlers hides one panel and
     * shows the other.
     */
    private View mLlWarning;
    private View mLlDoubleCheck;
    /**
     * Host-supplied callbacks. Either may stay null, and then the matching button does nothing.
     * They are called with a null View, so they must not use their argument.
     */
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mYesClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_update_ask, container, false);
        initView(root);
        return root;
    }

    private void initView(@NonNull View root) {
        // Blocks back-press dismissal at the fragment level; onCreateDialog also marks the dialog
        // itself and turns off outside-touch cancelling.
        setCancelable(false);
        // These lookups must run before initViewAction, because the click handlers read these
        // fields.
        mLlWarning = root.findViewById(R.id.ll_warning);
        mLlDoubleCheck = root.findViewById(R.id.ll_double_check);
        initViewDisplay(root);
        initViewAction(root);
    }

    private void initViewDisplay(@NonNull View root) {
        // Each end index is exclusive and counted by hand to cover the lead phrase plus its
        // trailing space: "Important: " is 11 characters, so the span is [0, 11). Editing any of
        // these texts means recounting its end index.
        SpannableString span1 = new SpannableString("Important: Follow these steps to avoid your unit becoming permanently inoperable.");
        span1.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_warning)).setText(span1);
        SpannableString span2 = new SpannableString("Constant power needed. Fully charge battery or use DC power cord with external battery or wall power.");
        // "Constant power needed. " is 23 characters; the 25 and 17 below are counted the same
        // way.
        span2.setSpan(new StyleSpan(Typeface.BOLD), 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_warning_content_1)).setText(span2);
        SpannableString span3 = new SpannableString("Do not interrupt update. Do not cancel or turn the unit off during the update process or your unit will no longer be operable.");
        span3.setSpan(new StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_warning_content_2)).setText(span3);
        SpannableString span4 = new SpannableString("Update duration: The update can take up to 5 minutes.");
        span4.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) root.findViewById(R.id.tv_warning_content_3)).setText(span4);
    }

    private void initViewAction(@NonNull View root) {
        // OK calls no listener; it only moves to the double-check panel.
        root.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            mLlWarning.setVisibility(View.GONE);
            mLlDoubleCheck.setVisibility(View.VISIBLE);
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            if (mCancelClickListener != null) mCancelClickListener.onClick(null);
        });
        // Only Yes, on the second panel, reaches the host's confirm callback.
        root.findViewById(R.id.btn_yes).setOnClickListener(view -> {
            if (mYesClickListener != null) mYesClickListener.onClick(null);
        });
        root.findViewById(R.id.btn_no).setOnClickListener(view -> {
            mLlDoubleCheck.setVisibility(View.GONE);
            mLlWarning.setVisibility(View.VISIBLE);
        });
    }

    public void setmCancelClickListener(View.OnClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    public void setmYesClickListener(View.OnClickListener yesClickListener) {
        this.mYesClickListener = yesClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar and applies the app's background colour.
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

    /**
     * Sizes the dialog window to the current display's full pixel width and height. getDialog() is
     * null until the dialog exists, which the guard skips. A rotation swaps the metrics, so
     * rerunning this from onConfigurationChanged keeps the window full-screen.
     */
    private void resetLayout() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }
}
