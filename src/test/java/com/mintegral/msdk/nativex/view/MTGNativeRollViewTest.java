/*
 * Checks MTGNativeRollView. Its first child gets one view per Frame from the given factory, and
 * the second frame's view starts hidden. A leftward swipe flips to the next frame, shows it and
 * reports its position to the flip listener. The rolling child's width starts at nine tenths of
 * the display width, and setFrameWidth overrides it for either constructor.
 */
package com.mintegral.msdk.nativex.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MTGNativeRollViewTest {

    @Test
    public void framesBecomeViewsThatASwipeFlipsAndTheWidthIsSet() {
        final Context context = RuntimeEnvironment.getApplication();
        MTGNativeRollView roll = new MTGNativeRollView(context);
        ViewGroup rolling = (ViewGroup) roll.getChildAt(0);
        // The int cast truncates; a 1080-pixel display gives 972.
        assertEquals((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9), rolling.getLayoutParams().width);

        final List<Frame> frames = Arrays.asList(new Frame(), new Frame(), new Frame());
        final List<Integer> flips = new ArrayList<Integer>();
        // The factory receives each frame with its position, and the text records both, so the
        // views are checked for index and position matching.
        roll.setData(frames, context, "unit-1", new MTGNativeRollView.FrameViewFactory() {
            @Override
            public View createView(Frame frame, int position) {
                TextView view = new TextView(context);
                view.setText("frame " + frames.indexOf(frame) + " at " + position);
                return view;
            }
        });
        roll.setFilpListening(new NativeListener.FilpListener() {
            @Override
            public void filpEvent(int position) {
                flips.add(position);
            }
        });
        View second = rolling.getChildAt(1);
        assertEquals(3, rolling.getChildCount());
        assertEquals("frame 1 at 1", ((TextView) second).getText().toString());
        // The second frame starts hidden until it is flipped to.
        assertEquals(View.GONE, second.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Down at x 200 and up at x 40, 100 ms later, is a 160-pixel swipe to the left.
        roll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        roll.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 10, 0));
        // One flip, to position 1, whose view is now shown.
        assertEquals(Arrays.asList(1), flips);
        assertEquals(View.VISIBLE, second.getVisibility());

        roll.setFrameWidth(500);
        assertEquals(500, rolling.getLayoutParams().width);

        // The three-argument constructor builds the same rolling child.
        MTGNativeRollView styled = new MTGNativeRollView(context, null, 0);
        styled.setFrameWidth(300);
        assertEquals(300, styled.getChildAt(0).getLayoutParams().width);
    }
}
