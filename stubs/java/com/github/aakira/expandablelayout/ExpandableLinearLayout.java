/*
 * Stand-in for the expandablelayout library's ExpandableLinearLayout (not served by Maven
 * Central): a LinearLayout usable from XML that folds its content to no height and unfolds it
 * again, animated with the interpolator it is given.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private static final long DURATION = 300;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListenerAdapter listener;
    private boolean expanded = true;

    /**
     * The attributes are ignored here, so this always starts expanded and animates for a fixed 300
     * ms. The library reads ael_expanded and ael_duration from XML.
     */
    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            setLayoutParams(params);
        }
        setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (listener != null) {
            if (expanded) {
                listener.onPreClose();
            } else {
                listener.onPreOpen();
            }
        }
        final boolean opening = !expanded;
        expanded = opening;
        measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int full = getMeasuredHeight();
        ValueAnimator animator = opening ? ValueAnimator.ofInt(0, full) : ValueAnimator.ofInt(getHeight(), 0);
        animator.setDuration(DURATION);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        setVisibility(View.VISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                setLayoutParams(params);
                if (animation.getAnimatedFraction() >= 1f) {
                    setExpanded(opening);
                }
            }
        });
        animator.start();
    }
}
