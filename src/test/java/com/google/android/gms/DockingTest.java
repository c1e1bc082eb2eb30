/*
 * Tests Docking's static entry points against a real Activity under Robolectric. Results are read
 * from the logs that YDUniAdSDK and JavaUnity write under their own tags, from toasts and dialogs,
 * and from fields read by reflection. Docking keeps its activity, last blacklist state and
 * floating helper in static fields, so setUp sets them as each test needs and tearDown clears the
 * activity. Work that happens later goes through the main looper, so each test idles it by a
 * chosen number of milliseconds before asserting.
 */
package com.google.android.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.decrypt_string;
import com.dornelia.common.ArcTextImageView;
import com.tendcloud.tenddata.y1;
import com.uniadsdk.plugin.YDUniAdSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Drives Docking as the game does: hooks first, then the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class DockingTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hooks run before the SDK is initialised, in the order the class comment names.
        Docking.fromActivityOnCreate(activity);
        YDUniAdSDK.getInstance().init(activity);
        y1.setBlackListed(false);
        // These static fields outlive a test, so they are reset before each one.
        Docking.lastBlackListState = -1000;
        Docking.pandaFloatHelper = null;
    }

    @After
    public void tearDown() {
        // Drops the kept activity so the next test starts without one.
        Docking.fromActivityOnCreate(null);
        y1.setBlackListed(false);
    }

    private static List<String> logs(String tag) {
        // ShadowLog keeps every Log call; only the messages of the given tag are returned.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void idle(long ms) {
        // Moves the main looper's clock on by ms and runs what falls due; 0 runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rewardVideoTellsTheEngineOfItsSuccess() {
        Docking.ShowRewardVideo();
        // The ad is posted with no delay, so idling for 0 ms is enough to show it.
        idle(0);
        // Exactly one ad is shown, and the engine hears of success exactly once, with no other
        // JavaUnity call.
        assertEquals(1, logs("YDUniAdSDK").size());
        assertEquals(List.of("RewardCallBackSeccess"), logs("JavaUnity"));
    }

    @Test
    public void rewardVideoWithoutAdSdkContextFailsWithoutSuccess() {
        // Without a context YDUniAdSDK calls onFailed at once and shows nothing.
        YDUniAdSDK.getInstance().init(null);
        Docking.ShowRewardVideo();
        // Two seconds leave room for anything Docking posts after the failure.
        idle(2000);
        assertTrue(logs("YDUniAdSDK").isEmpty());
        assertFalse(logs("JavaUnity").contains("RewardCallBackSeccess"));
    }

    @Test
    public void eachButtonAsksTheAdSdkForItsOwnScene() {
        Docking.Close();
        Docking.OnClickCollectionButton();
        Docking.OnClickRewardButton();
        Docking.RewardGUINew_Close();
        idle(0);
        // Four distinct log lines mean the four buttons asked for four different scenes.
        assertEquals(4, new HashSet<>(logs("YDUniAdSDK")).size());
    }

    @Test
    public void delayedSceneAdComesOnlyAfterTheDelay() {
        Docking.delayShowAdByScene("scene", 2000);
        // At 1999 ms nothing is due, and the one remaining millisecond brings the ad at exactly
        // 2000.
        idle(1999);
        assertTrue(logs("YDUniAdSDK").isEmpty());
        idle(1);
        // YDUniAdSDK logs "show " followed by the scene name.
        assertEquals(List.of("show scene"), logs("YDUniAdSDK"));
    }

    @Test
    public void blackListAndTimeGate() {
        // isBlackListUser follows the flag set through y1.setBlackListed, which setUp has set to
        // false.
        assertFalse(Docking.isBlackListUser());
        y1.setBlackListed(true);
        assertTrue(Docking.isBlackListUser());
        // Expected to be true right after setUp, with no clock moved.
        assertTrue(Docking.isTimeReady());
    }

    @Test
    public void toastShowsOnTheKeptActivityOnly() {
        Docking.fromActivityOnCreate(null);
        // With no kept activity, showToast still returns an object but shows nothing.
        assertNotNull(Docking.showToast("nobody"));
        assertEquals(0, ShadowToast.shownToastCount());

        Docking.fromActivityOnCreate(activity);
        Docking.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idRules() {
        // A null id gives a non-null result from both methods.
        assertNotNull(Docking.getLast12Chars(null));
        assertNotNull(Docking.getLast12To4Chars(null));
        // getLast12Chars keeps an id of up to 12 characters whole and keeps the last 12 of a
        // longer one.
        assertEquals("abc", Docking.getLast12Chars("abc"));
        assertEquals("0123456789ab", Docking.getLast12Chars("0123456789ab"));
        assertEquals("123456789abc", Docking.getLast12Chars("0123456789abc"));
        // For getLast12To4Chars, 7 characters come back whole, 11 give their last 8, and 13 give
        // the 8 that start 12 from the end and stop 4 before it.
        assertEquals("1234567", Docking.getLast12To4Chars("1234567"));
        assertEquals("3456789a", Docking.getLast12To4Chars("0123456789a"));
        assertEquals("12345678", Docking.getLast12To4Chars("0123456789abc"));
    }

    @Test
    public void shieldShowsTheFloatingViewWithTheIdOnlyWhenTheStateChanges() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The first call sees a change from the reset state and adds one container holding the
        // floating view.
        Docking.toShieldgo();
        idle(0);
        assertEquals(before + 1, content.getChildCount());
        FrameLayout container = (FrameLayout) content.getChildAt(before);
        ArcTextImageView panda = (ArcTextImageView) container.getChildAt(0);
        // arcText is private, so it is read by reflection.
        String text = ReflectionHelpers.getField(panda, "arcText");
        assertTrue(text.startsWith(Docking.getLast12To4Chars(y1.u())));
        // The floating view starts docked on the right edge.
        assertEquals(content.getWidth() - 30f, panda.getX(), 0.5f);

        int[] loc = new int[2];
        panda.getLocationOnScreen(loc);
        long now = SystemClock.uptimeMillis();
        // A press and release at the same spot with no move make a click, which toasts the last 12
        // characters of the id.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, loc[0] + 5, loc[1] + 5, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, loc[0] + 5, loc[1] + 5, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Docking.getLast12Chars(y1.u())));

        // Changed by hand here; the next toShieldgo leaves it as it is, because the blacklist
        // state has not changed.
        Docking.pandaFloatHelper.setArcTextKeepUpright(false);
        Docking.toShieldgo();
        assertFalse(ReflectionHelpers.<Boolean>getField(panda, "keepUpright"));

        // A changed state makes toShieldgo set keepUpright again and switch the image type to 1,
        // while reusing the same container.
        y1.setBlackListed(true);
        Docking.toShieldgo();
        assertTrue(ReflectionHelpers.<Boolean>getField(panda, "keepUpright"));
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(Docking.pandaFloatHelper, "currentImageType"));
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void blackListedPlayerSeesACountdownNoticeThatBackCannotClose() {
        y1.setBlackListed(true);
        // The decoded scene is one for which a blacklisted player gets the countdown notice
        // instead of an ad.
        AdManager.getInstance().showAdByScene(
                decrypt_string.decrypt(new int[]{9504,99,108,97,105,109,127,114,101,119,97,114,100}));
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SafeCount3Dialog);
        assertTrue(dialog.isShowing());
        TextView count = findCount((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals("3", count.getText().toString());
        // Two children: the message above the count.
        assertEquals(2, ((ViewGroup) count.getParent()).getChildCount());

        // The notice is not cancelable, so back leaves it up.
        dialog.onBackPressed();
        idle(1000);
        assertTrue(dialog.isShowing());
        assertEquals("2", count.getText().toString());
        // Three seconds in all, so the count has reached 0 and the dialog has dismissed itself.
        idle(2000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainNoticeHasNoMessageAndMayBeCancelled() {
        SafeCount3Dialog dialog = new SafeCount3Dialog(activity);
        dialog.show();
        TextView count = findCount((ViewGroup) dialog.getWindow().getDecorView());
        // The one-argument constructor passes no message, so the count view is alone.
        assertEquals(1, ((ViewGroup) count.getParent()).getChildCount());
        // That constructor makes the dialog cancelable, so back closes it.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    private static TextView findCount(ViewGroup group) {
        // Scans from the last child, so the count view, added after the message, is found before
        // the message.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof TextView) return (TextView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findCount((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
