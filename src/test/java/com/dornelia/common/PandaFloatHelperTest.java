/*
 * Builds a real Activity under Robolectric and points the window service name the helper asks for
 * at the activity's WindowManager. It then shows a PandaFloatHelper and takes the container it
 * adds as the content view's last child, and the floating view as that container's first child.
 * Touches are synthetic MotionEvents sent straight to the container. The main looper is idled
 * after show and after each gesture so that posted work finishes before the asserts. The expected
 * positions are x of -30 or width - 30 when docked, and a bottom limit of height - 60.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.decrypt_string;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;

/** The floating view's touch rules, driven by MotionEvents on its full-screen container. */
@RunWith(RobolectricTestRunner.class)
public class PandaFloatHelperTest {

    private ViewGroup content;
    private PandaFloatHelper helper;
    private View container;
    private View panda;
    /**
     * Raised by the click listener set in setUp, so it counts clicks across one test.
     */
    private int clicks;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so the content view is laid out and has a size.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // As in the app, the window service answers to the name the helper asks for, so the real
        // display size (taller than the content below the title bar) is known.
        Shadow.<ShadowContextImpl>extract(activity.getBaseContext()).setSystemService(
                decrypt_string.decrypt(new int[]{14132, 67, 93, 90, 80, 91, 67}), activity.getWindowManager());
        // Built after the service override so it sees the real display size.
        helper = new PandaFloatHelper(activity);
        helper.setOnPandaClickListener(() -> clicks++);
        helper.show(0);
        // Lets posted work run before the container is looked up.
        idle();
        // The helper's container is the child added last.
        container = content.getChildAt(content.getChildCount() - 1);
        panda = ((ViewGroup) container).getChildAt(0);
    }

    private static void idle() {
        // Moves the main looper's clock on by 500 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private boolean touch(int action, float x, float y) {
        // Down and event time are both now. The screen coordinates are used as the container's
        // own, which matches only while the container starts at the screen's origin.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        return container.dispatchTouchEvent(event);
    }

    /** Presses inside the view, moves by (dx, dy) and releases there. */
    private void gesture(float dx, float dy) {
        int[] loc = new int[2];
        panda.getLocationOnScreen(loc);
        // 5 px into the view's top-left corner, so the press lands on it.
        float x = loc[0] + 5, y = loc[1] + 5;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    @Test
    public void shortPressClicksAndDocksByTheViewCentre() {
        int w = content.getWidth();
        // Starts docked on the right edge.
        assertEquals(w - 30f, panda.getX(), 0.5f);

        // A 10 px move stays below the drag threshold, so it counts as one click and the view
        // stays docked right.
        gesture(10, 10);
        assertEquals(1, clicks);
        assertEquals(w - 30f, panda.getX(), 0.5f);
        String right = helper.getCurrentSide();

        // Centre just left of the middle docks left, just right of it docks right.
        gesture(w / 2f - 31 - panda.getX(), 0);
        assertEquals(-30f, panda.getX(), 0.5f);
        String left = helper.getCurrentSide();
        assertNotEquals(right, left);
        // From x = -30 the move lands x at w/2 - 30, which puts the centre exactly on the middle,
        // and the middle docks right.
        gesture(w / 2f - 30 - panda.getX(), 0);
        assertEquals(right, helper.getCurrentSide());
        assertEquals(w - 30f, panda.getX(), 0.5f);
        // Both long moves were drags, so the count stays at the first click.
        assertEquals(1, clicks);
    }

    @Test
    public void dragPastFifteenPixelsMovesWithoutClickAndIsClamped() {
        int[] loc = new int[2];
        panda.getLocationOnScreen(loc);
        float x = loc[0] + 5, y = loc[1] + 5;
        float startX = panda.getX(), startY = panda.getY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // 14 px is under the threshold, so the view has not moved.
        touch(MotionEvent.ACTION_MOVE, x - 14, y);
        assertEquals(startX, panda.getX(), 0.01f);
        // Past 15 px the view follows the finger's whole offset, the first 15 px included.
        touch(MotionEvent.ACTION_MOVE, x - 40, y + 20);
        assertEquals(startX - 40, panda.getX(), 0.01f);
        assertEquals(startY + 20, panda.getY(), 0.01f);
        // Far moves clamp to x = -30 on the left and y = 0 at the top.
        touch(MotionEvent.ACTION_MOVE, x - 5000, y - 5000);
        assertEquals(-30f, panda.getX(), 0.01f);
        assertEquals(0f, panda.getY(), 0.01f);
        touch(MotionEvent.ACTION_MOVE, x + 5000, y + 5000);
        // Far moves clamp to width - 30 on the right and height - 60 at the bottom.
        assertEquals(content.getWidth() - 30f, panda.getX(), 0.01f);
        assertEquals(content.getHeight() - 60f, panda.getY(), 0.01f);
        touch(MotionEvent.ACTION_UP, x + 5000, y + 5000);
        // A release after a drag raises no click.
        assertEquals(0, clicks);
    }

    @Test
    public void destroyRemovesTheViewAndLaterCallsDoNothing() {
        int count = content.getChildCount();
        helper.destroy();
        // destroy takes the container out of the content view.
        assertEquals(count - 1, content.getChildCount());
        assertNull(container.getParent());
        // Calls after destroy add nothing back, and a second destroy removes nothing more.
        helper.show(1);
        helper.expand();
        helper.destroy();
        assertEquals(count - 1, content.getChildCount());
        // The detached container no longer handles the touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 0, 0));
    }
}
