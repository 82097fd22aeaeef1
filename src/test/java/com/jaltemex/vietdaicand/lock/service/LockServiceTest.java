/*
 * Runs LockService under Robolectric and checks it through the overlay windows it adds, taken in
 * the order added: the full-screen blocker, the lock button and the remove target. setUp makes
 * LockSharedData anew for each test. A value written before start is therefore what the service
 * finds when created, and values written later show whether the running service follows them. The
 * lock state is read from the blocker's visibility, and touches go straight to a view one
 * MotionEvent at a time.
 */
package com.jaltemex.vietdaicand.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.jaltemex.vietdaicand.lock.R;
import com.jaltemex.vietdaicand.lock.data.FreshSharedData;
import com.jaltemex.vietdaicand.lock.data.LockSharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;
    private LockSharedData data;
    private NotificationManager notifications;
    private ServiceController<LockService> controller;
    private View full;
    private View lock;
    private View remove;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The new instance is bound to this test's application, so settings written here are the
        // ones this test's service reads.
        data = FreshSharedData.of(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private void start() {
        // Creates the service, then delivers one start command with flags 0 and start id 1. The
        // three windows must exist by then, as they are picked by index 0, 1 and 2.
        controller = Robolectric.buildService(LockService.class, new Intent(app, LockService.class))
                .create().startCommand(0, 1);
        List<View> views = windows();
        full = views.get(0);
        lock = views.get(1);
        remove = views.get(2);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean locked() {
        return full.getVisibility() == View.VISIBLE;
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void startAddsWindowsInForegroundAndStopRemovesThem() {
        start();

        assertEquals(3, windows().size());
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, remove.getVisibility());
        assertEquals(app.getString(R.string.lock_noti_content_always_running),
                title(shadowOf(controller.get()).getLastForegroundNotification()));
        // Keep screen on is on by default, and the blocker has it from the start.
        assertTrue((params(full).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        controller.destroy();
        assertTrue(windows().isEmpty());
        // A stopped service no longer follows the settings.
        notifications.cancelAll();
        // The cancelAll just before clears the foreground notification, so a count of 0 after this
        // write shows that the destroyed service posted nothing for it.
        data.setValue(LockSharedData.KEY_NOTIFICATION, 1);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tapsLockThenDefaultTwoQuickTapsUnlock() {
        start();

        // The first tap locks: the blocker shows and the button is marked selected.
        lock.performClick();
        assertTrue(locked());
        assertTrue(lock.isSelected());

        // Under the default unlock method the locking tap does not count: one more tap keeps the
        // lock, and the second unlocks.
        lock.performClick();
        assertTrue(locked());
        lock.performClick();
        assertFalse(locked());
        assertFalse(lock.isSelected());
    }

    @Test
    public void slowTapRestartsTheCount() throws InterruptedException {
        data.setValue(LockSharedData.KEY_UNLOCK_METHOD, 2);
        start();
        lock.performClick();

        lock.performClick();
        // A real pause of 1.1 s lets the gap between taps run out, so the next tap only starts the
        // count again and the lock holds until a second quick tap.
        Thread.sleep(1100);
        lock.performClick();
        assertTrue(locked());
        lock.performClick();
        assertFalse(locked());
    }

    @Test
    public void swipeAcrossTheWidthUnlocksAndShortSwipeDoesNot() {
        start();
        lock.performClick();
        // Lets the blocker be laid out after it shows, so its width can be read.
        idle();
        int width = full.getWidth();
        assertTrue(width > 100);

        // With width w, this swipe covers w/2 - 10 pixels, about half the width, and keeps the
        // lock; the next covers w - 4 and unlocks.
        touch(full, MotionEvent.ACTION_DOWN, 10, 200);
        touch(full, MotionEvent.ACTION_UP, width / 2f, 200);
        assertTrue(locked());

        touch(full, MotionEvent.ACTION_DOWN, 2, 200);
        touch(full, MotionEvent.ACTION_UP, width - 2, 200);
        assertFalse(locked());
    }

    @Test
    public void fingerprintUnlocksAndFailedFingerKeepsTheLock() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprintManager = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprintManager.setIsHardwareDetected(true);
        fingerprintManager.setDefaultFingerprints(1);
        // 1000 is the unlock method that the settings screen stores when the fingerprint choice is
        // picked.
        data.setValue(LockSharedData.KEY_UNLOCK_METHOD, 1000);
        start();
        lock.performClick();

        // While locked under the fingerprint method, a tap shows a hint toast; a failed read shows
        // another and keeps the lock.
        lock.performClick();
        assertEquals("Please use Fingerprint to unlock", ShadowToast.getTextOfLatestToast());
        fingerprintManager.authenticationFails();
        assertEquals("Failed, Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(locked());

        lock.performClick();
        // A successful read on the listen in progress unlocks.
        fingerprintManager.authenticationSucceeds();
        assertFalse(locked());
    }

    @Test
    public void settingsReachTheRunningService() {
        start();

        data.setValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock_face);
        // Drawables are compared by constant state, as each getDrawable call gives a new object.
        assertEquals(app.getDrawable(R.drawable.ic_lock_face).getConstantState(),
                lock.getBackground().getConstantState());

        data.setValue(LockSharedData.KEY_LOCK_SIZE, LockSharedData.SIZE_BIG);
        // SIZE_BIG sets both sides of the button to the one lock_width_big dimension.
        int big = app.getResources().getDimensionPixelSize(R.dimen.lock_width_big);
        assertEquals(big, params(lock).width);
        assertEquals(big, params(lock).height);

        // Method 1 means one tap after locking unlocks, so the second of these two clicks ends the
        // lock.
        data.setValue(LockSharedData.KEY_UNLOCK_METHOD, 1);
        lock.performClick();
        lock.performClick();
        assertFalse(locked());

        // Turning the notification off takes the service out of the foreground and leaves no
        // notification; turning it on posts id 102 again with the always-running title.
        data.setValue(LockSharedData.KEY_NOTIFICATION, 0);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertEquals(0, shadowOf(notifications).size());
        data.setValue(LockSharedData.KEY_NOTIFICATION, 1);
        assertEquals(app.getString(R.string.lock_noti_content_always_running),
                title(shadowOf(notifications).getNotification(102)));

        // The keep-screen-on setting adds or clears the flag on the blocker's layout params while
        // the service runs.
        data.setValue(LockSharedData.KEY_KEEP_SCREEN_ON, 0);
        assertEquals(0, params(full).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        data.setValue(LockSharedData.KEY_KEEP_SCREEN_ON, 1);
        assertNotEquals(0, params(full).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Presses without lifting and advances the main looper's clock 100 ms past the long-press
     * timeout, so the posted long-press check fires.
     */
    private void longPress() {
        touch(lock, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    @Test
    public void dropOnTargetHidesTheButtonAndNotificationShowsIt() {
        start();
        longPress();
        // A long press vibrates for 500 ms and shows the remove target.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, remove.getVisibility());

        int[] target = new int[2];
        remove.getLocationOnScreen(target);
        // Moving and lifting 10 pixels inside the target's screen position drops the button on it:
        // button and target hide, and the notification title changes to offer the button back.
        touch(lock, MotionEvent.ACTION_MOVE, target[0] + 10, target[1] + 10);
        touch(lock, MotionEvent.ACTION_UP, target[0] + 10, target[1] + 10);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.GONE, remove.getVisibility());
        Notification shown = shadowOf(notifications).getNotification(102);
        assertEquals(app.getString(R.string.lock_noti_content_visible_control_button), title(shown));

        // A tap on that notification is simulated by delivering its saved intent as a second start
        // command, with start id 2.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("notification_click", tap.getStringExtra("call_service"));
        controller.withIntent(tap).startCommand(0, 2);
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void dropElsewhereLeavesTheButtonThere() {
        start();
        longPress();

        touch(lock, MotionEvent.ACTION_MOVE, 210, 310);
        touch(lock, MotionEvent.ACTION_UP, 210, 310);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // 200 and 300 are the move from the down point: 210 - 10 and 310 - 10.
        assertEquals(200, params(lock).x);
        assertEquals(300, params(lock).y);
        assertEquals(app.getString(R.string.lock_noti_content_always_running),
                title(shadowOf(notifications).getNotification(102)));
    }
}
