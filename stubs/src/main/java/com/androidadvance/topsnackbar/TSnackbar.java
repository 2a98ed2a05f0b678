// Stand-in for the TopSnackbar library (com.androidadvance:topsnackbar), which no registry serves
// here: only the members AnimeIn calls. The message shows at the top of the screen for a moment.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {

    public static final int LENGTH_SHORT = -1;

    private static final long SHORT_DURATION_MS = 1500;
    private static final long LONG_DURATION_MS = 2750;

    private final Context context;
    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView textView;
    private final int duration;

    private TSnackbar(Context context, ViewGroup parent, CharSequence text, int duration) {
        this.context = context;
        this.parent = parent;
        this.duration = duration;

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setBackgroundColor(Color.parseColor("#323232"));
        int padding = dp(12);
        view.setPadding(dp(16), padding, dp(16), padding);
        ViewCompat.setElevation(view, dp(6));

        textView = new TextView(context);
        textView.setId(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(view.getContext(), findSuitableParent(view), text, duration);
    }

    public View getView() {
        return view;
    }

    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable = drawable.mutate();
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                    context.getResources().getDisplayMetrics());
            drawable.setBounds(0, 0, size, size);
            Drawable[] current = textView.getCompoundDrawables();
            textView.setCompoundDrawables(drawable, current[1], current[2], current[3]);
        }
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        textView.setCompoundDrawablePadding(padding);
        return this;
    }

    public void show() {
        // The view is added at once, with no slide-in animation and no queue, so two snackbars can
        // be on screen together; the library queues snackbars and animates each one in and out.
        if (parent == null || view.getParent() != null) {
            return;
        }
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Any duration other than LENGTH_SHORT hides after 2750 ms, whereas in the library
        // LENGTH_INDEFINITE keeps the snackbar until it is dismissed.
        long delay = duration == LENGTH_SHORT ? SHORT_DURATION_MS : LONG_DURATION_MS;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() == parent) {
                    parent.removeView(view);
                }
            }
        }, delay);
    }

    // The window content (android.R.id.content) if it is found on the way up, else the nearest FrameLayout.
    private static ViewGroup findSuitableParent(View view) {
        FrameLayout fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (FrameLayout) current;
                }
                if (fallback == null) {
                    fallback = (FrameLayout) current;
                }
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return fallback;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
