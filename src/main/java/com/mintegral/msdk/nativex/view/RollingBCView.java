/*
 * Keeps one child view per frame inside a FrameLayout and shows only the child at the current
 * index. setData rebuilds the children. dispatchTouchEvent measures how far each touch travels
 * sideways between finger down and finger up, and flipTo swaps which child is visible, staying
 * within the child range.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

/**
 * Shows one frame view at a time; a horizontal swipe flips to the next or previous frame and tells
 * the flip listener the new position.
 */
public class RollingBCView extends FrameLayout {
    private NativeListener.FilpListener filpListener;
    private int current;
    private float downX;

    public RollingBCView(Context context) {
        super(context);
    }

    public void setData(List<Frame> frames, Context context, String unitId, MTGNativeRollView.FrameViewFactory factory) {
        removeAllViews();
        // Resetting current before the loop makes frame 0 the only visible child. An empty list
        // leaves no children, so any later swipe targets an out-of-range position and is dropped.
        current = 0;
        for (int i = 0; i < frames.size(); i++) {
            View view = factory.createView(frames.get(i), i);
            view.setVisibility(i == current ? View.VISIBLE : View.GONE);
            addView(view);
        }
    }

    public void setFilpListening(NativeListener.FilpListener listener) {
        filpListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive every event first. Returning true claims the whole gesture for
        // this view whatever the children did.
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // Only travel beyond the touch slop counts as a swipe. With a slop of 16 px, a move
            // from x 200 to x 150 gives dx -50, a leftward swipe, so the next frame shows.
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                flipTo(dx < 0 ? current + 1 : current - 1);
            }
        }
        return true;
    }

    private void flipTo(int position) {
        // Out-of-range targets are dropped, so swiping past the first or last frame changes
        // nothing and the listener is not called.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        getChildAt(current).setVisibility(View.GONE);
        getChildAt(position).setVisibility(View.VISIBLE);
        current = position;
        if (filpListener != null) {
            filpListener.filpEvent(position);
        }
    }
}
