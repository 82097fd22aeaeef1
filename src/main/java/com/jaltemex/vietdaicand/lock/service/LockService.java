/*
 * Runs a background service that keeps a small floating button and a full-screen overlay window
 * above other apps, with settings read from LockSharedData. Tapping the button while unlocked
 * shows the overlay. It is hidden again by a set number of quick taps on the button, by a swipe
 * nearly the full width or height of the overlay, or by fingerprint when the unlock method is
 * FINGER_LOCK. Settings changes arrive through the OnSharedDataChanged callbacks and are applied
 * live to the windows. A long press lets the button be dragged; dropping it on the bottom target
 * hides it and posts a notification whose tap comes back through onStartCommand to show it again.
 */
package com.jaltemex.vietdaicand.lock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.jaltemex.vietdaicand.lock.LockUtils;
import com.jaltemex.vietdaicand.lock.R;
import com.jaltemex.vietdaicand.lock.data.LockSharedData;
import com.jaltemex.vietdaicand.lock.fingerprint.FingerPrintAuthCallback;
import com.jaltemex.vietdaicand.lock.fingerprint.FingerPrintAuthHelper;

public class LockService extends Service implements LockSharedData.OnSharedDataChanged, View.OnClickListener, FingerPrintAuthCallback {
    /**
     * Notification channel id, registered on API 26 and above before each notification is built.
     */
    private static final String CHANNEL_ID = "Lock_";
    private Context mContext;
    private LockSharedData mData;
    private WindowManager mWindowManager;
    private View mLockView;
    private View mFullScreenLockView;
    private WindowManager.LayoutParams mLockParams;
    private WindowManager.LayoutParams mFullScreenLockParams;
    /**
     * Sentinel stored in mTapToUnlock that switches the button from tap counting to fingerprint
     * unlocking.
     */
    private int FINGER_LOCK = 1000;
    /**
     * Any value other than FINGER_LOCK is the number of taps that onClick must count to unlock.
     */
    private int mTapToUnlock = LockSharedData.UNLOCK_TAP2;

    /**
     * True while the full-screen overlay is visible; it is changed only through setLock so the
     * button's selected state stays in step.
     */
    private boolean mIsLock = false;
    /**
     * API 26 and above need TYPE_APPLICATION_OVERLAY for windows drawn over other apps; older
     * levels use TYPE_SYSTEM_ALERT.
     */
    private int TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    /**
     * Flags for the full-screen overlay; FLAG_KEEP_SCREEN_ON is ORed in by initData or
     * onKeepScreenOnChanged when that setting is 1.
     */
    private int LOCK_FULL_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
    /**
     * Flags shared by the floating button and the remove target.
     */
    private int LOCK_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Shared by the foreground notification and the button-hidden notification, so posting either
     * one replaces the other.
     */
    private int NOTIFICATION_ID = 102;

    private FingerPrintAuthHelper mFingerprint;
    /**
     * Picks which axis mLockOnTouchListener measures a swipe on; any value other than
     * UNLOCK_HORIZONTAL means vertical.
     */
    private int mUnLockMethod = LockSharedData.UNLOCK_HORIZONTAL; //1 - left or right, otherwise up or down
    private int mLockSize = LockSharedData.SIZE_NORMAL; //1 - small, 2 - normal, 3 - big
    AlertDialog mDialog;
    /**
     * Mirrors the KEY_NOTIFICATION setting; decides whether the service runs in the foreground
     * with an always-running notification.
     */
    private boolean mIsShowNotification = false;

    public LockService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the sticky service, so nothing is
        // done.
        if (intent == null) return START_STICKY;
        String action = intent.getStringExtra(LockUtils.NAME_CALL_SERVICE);
        // A start without the extra is a plain start; with notifications enabled the service moves
        // to the foreground here.
        if (action == null) {
            if (mIsShowNotification) {
                createNotification(getString(R.string.lock_noti_content_always_running));
                startForeground(NOTIFICATION_ID, mNotification);
            }
            return START_STICKY;
        }
        switch (action) {
            // Reached from the notification's PendingIntent; it only acts if the button was
            // dropped on the remove target.
            case LockUtils.VALUE_NOTIFICATION_CLICK:
                if (mIsFloatingHidden) {
                    mLockView.setVisibility(View.VISIBLE);
                    mIsFloatingHidden = false;
                    // The button-hidden notification is cancelled first, and the always-running
                    // one is then posted again under the same id.
                    if (mNotificationManager != null) mNotificationManager.cancel(NOTIFICATION_ID);
                    if (mIsShowNotification) {
                        createNotification(getString(R.string.lock_noti_content_always_running));
                    }
                }
                break;
        }
        return START_STICKY;
    }

    /**
     * Must run first in onCreate, because the window sizes and flags built there depend on the
     * values it loads.
     */
    private void initData() {

        mContext = this;
        mData = LockSharedData.getInstance(getApplicationContext());
        mData.setOnSharedDataChanged(this);
        mLockSize = mData.getValue(LockSharedData.KEY_LOCK_SIZE, LockSharedData.SIZE_NORMAL);
        mTapToUnlock = mData.getValue(LockSharedData.KEY_UNLOCK_METHOD, LockSharedData.UNLOCK_TAP2);
        // With no stored value (default 1), notifications are treated as on; likewise for
        // keep-screen-on below.
        mIsShowNotification = mData.getValue(LockSharedData.KEY_NOTIFICATION, 1) == 1;
        // This is ORed in before mFullScreenLockParams is built, so it takes effect when the
        // overlay window is first added.
        if (mData.getValue(LockSharedData.KEY_KEEP_SCREEN_ON, 1) == 1)
            LOCK_FULL_FLAGS = LOCK_FULL_FLAGS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
        mLockView = LayoutInflater.from(this).inflate(R.layout.service_lock_floating, null);
        mLockView.setOnClickListener(this);
        mLockView.setBackgroundResource(mData.getValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock));
        mLockView.setOnLongClickListener(mFloatingOnLongClickListener);
        mLockView.setOnTouchListener(mFloatingOnTouchListener);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width);
        // The button window is square; for example, SIZE_BIG uses lock_width_big for both sides,
        // and any unknown size falls back to lock_width.
        if (mLockSize == LockSharedData.SIZE_BIG) {
            width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width_big);
        } else if (mLockSize == LockSharedData.SIZE_SMALL) {
            width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width_small);
        }

        // the floating button is square, sized by its width
        mLockParams = new WindowManager.LayoutParams(
                width, width,
                TYPE,
                LOCK_FLAGS,
                PixelFormat.TRANSLUCENT);
        // Starting position only; the first touch switches gravity to TOP|LEFT and stores absolute
        // coordinates.
        mLockParams.gravity = Gravity.RIGHT | Gravity.CENTER;

        // The overlay gets a click listener as well as the swipe listener; onClick ignores it, but
        // the listener makes the overlay take taps meant for what lies under it.
        mFullScreenLockView = LayoutInflater.from(this).inflate(R.layout.service_lock_full, null);
        mFullScreenLockView.setOnTouchListener(mLockOnTouchListener);
        mFullScreenLockView.setOnClickListener(this);
        mFullScreenLockParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                TYPE,
                LOCK_FULL_FLAGS,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Drop target shown only while the button is being dragged; it is centred at the bottom
        // and sized at the normal button width.
        mRemoveLockView = LayoutInflater.from(this).inflate(R.layout.service_lock_remove, null);
        final WindowManager.LayoutParams removeLockParms = new WindowManager.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.lock_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.lock_width),
                TYPE,
                LOCK_FLAGS,
                PixelFormat.TRANSLUCENT);

        removeLockParms.gravity = Gravity.CENTER | Gravity.BOTTOM;

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The overlay is added before the button so the button is stacked above it and stays
        // tappable while locked.
        try {
            mWindowManager.addView(mFullScreenLockView, mFullScreenLockParams);
            mWindowManager.addView(mLockView, mLockParams);
            mWindowManager.addView(mRemoveLockView, removeLockParms);
            mRemoveLockView.setVisibility(View.GONE);
            // The overlay is added and then hidden at once, so the service starts unlocked.
            setLock(false);
        } catch (Exception ex) {
            // No window could be shown, e.g. without overlay permission: do not run without them.
            stopSelf();
        }
        mFingerprint = FingerPrintAuthHelper.getHelper(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private float downX, downY, upX, upY;
    /**
     * Swipe unlock on the overlay: it records the raw start point on ACTION_DOWN and checks the
     * distance on ACTION_UP.
     */
    private View.OnTouchListener mLockOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While unlocked the overlay is GONE anyway; returning false lets other handlers see
            // the event.
            if (!mIsLock) return false;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                upX = motionEvent.getRawX();
                upY = motionEvent.getRawY();

                if (mIsLock) {
                    if (mUnLockMethod == LockSharedData.UNLOCK_HORIZONTAL) {
                        // The swipe must span almost the whole overlay; for example, on a width of
                        // 1080 the horizontal travel must exceed 1030 px, and on a height of 2000
                        // the vertical travel must exceed 1900 px.
                        if (Math.abs(upX - downX) > mFullScreenLockView.getWidth() - 50) {
                            setLock(false);
                            // The stored points are cleared so a later ACTION_UP without a fresh
                            // ACTION_DOWN cannot reuse them.
                            downX = 0;
                            upX = 0;
                            downY = 0;
                            upY = 0;
                            return true;
                        }
                    } else {
                        if (Math.abs(upY - downY) > mFullScreenLockView.getHeight() - 100) {
                            setLock(false);
                            downX = 0;
                            upX = 0;
                            downY = 0;
                            upY = 0;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };
    private View mRemoveLockView;
    private boolean mCanMoveFloating = false;
    /**
     * The first long press enters move mode, vibrates for 500 ms and shows the remove target;
     * further long presses during the same drag do nothing.
     */
    private View.OnLongClickListener mFloatingOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (!mCanMoveFloating) {
                mCanMoveFloating = true;
                //vibrate the phone
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                //deprecated in API 26
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
                mRemoveLockView.setVisibility(View.VISIBLE);
            }
            // Returning false keeps the touch sequence flowing to mFloatingOnTouchListener, which
            // does the dragging.
            return false;
        }
    };
    int mFloatingX, mFloatingY;
    int deltaX = 0;
    int deltaY = 0;
    /**
     * Positions and drags the floating button. deltaX/deltaY hold the finger's offset inside the
     * button, taken on ACTION_DOWN before any long press fires.
     */
    private View.OnTouchListener mFloatingOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mCanMoveFloating) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deltaX = (int) event.getX();
                    deltaY = (int) event.getY();
                    // Moving to TOP|LEFT with x = rawX - getX keeps the button where it is. For
                    // example, rawX 900 and getX 30 give x = 870, the button's left edge on
                    // screen.
                    mLockParams.gravity = Gravity.TOP | Gravity.LEFT;
                    mLockParams.x = (int) event.getRawX() - deltaX;
                    mLockParams.y = (int) event.getRawY() - deltaY;
                    mWindowManager.updateViewLayout(mLockView, mLockParams);
                    // Last resting position, restored if a drag ends on the remove target.
                    mFloatingX = mLockParams.x;
                    mFloatingY = mLockParams.y;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    deltaX = 0;
                    deltaY = 0;
                }
            } else {
                // In move mode every event, not only ACTION_MOVE, places the button under the
                // finger at the same offset.
                mLockParams.x = (int) event.getRawX() - deltaX;
                mLockParams.y = (int) event.getRawY() - deltaY;
                //update the layout with new X & Y coordinate
                mWindowManager.updateViewLayout(mLockView, mLockParams);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A drop near the remove target hides the button and keeps the old resting
                    // position. Otherwise the drop point becomes the new resting position.
                    mIsFloatingHidden = removeFloatingView();
                    if (!mIsFloatingHidden) {
                        mFloatingX = mLockParams.x;
                        mFloatingY = mLockParams.y;
                    }
                    mCanMoveFloating = false;
                    deltaX = 0;
                    deltaY = 0;
                    mRemoveLockView.setVisibility(View.GONE);
                    // The button window is put back at the resting position, so a hidden button
                    // reappears where it was before the drag.
                    mLockParams.x = mFloatingX;
                    mLockParams.y = mFloatingY;
                    //update the layout with new X & Y coordinate
                    mWindowManager.updateViewLayout(mLockView, mLockParams);
                    // Consuming ACTION_UP stops the end of a drag from also counting as a click on
                    // the button.
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Set when the button is dropped on the remove target and cleared by the notification tap in
     * onStartCommand.
     */
    private boolean mIsFloatingHidden = false;

    /**
     * Builds the notification and posts it under NOTIFICATION_ID, keeping it in mNotification for
     * startForeground. Its tap sends VALUE_NOTIFICATION_CLICK back to this service.
     */
    private void createNotification(String content) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Minimum importance with no badge keeps the ongoing notification unobtrusive;
            // re-creating a channel with the same id on each call is allowed.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Lock",
                    NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("This is Lock Notification");
            channel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        builder.setSmallIcon(android.R.drawable.ic_lock_lock);
        builder.setContentTitle(content);
        builder.setOngoing(true);
        Intent notificationIntent = new Intent(mContext, LockService.class);
        notificationIntent.putExtra(LockUtils.NAME_CALL_SERVICE, LockUtils.VALUE_NOTIFICATION_CLICK);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, notificationIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        mNotification = builder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * The dialog is built from the application context, so its window type is set to a system
     * alert type to show it outside an activity.
     */
    private void showDialog(CharSequence title) {
        mDialog = new AlertDialog.Builder(getApplicationContext(), R.style.Theme_AppCompat).setMessage(title).setPositiveButton(android.R.string.ok, (dialog, which) -> mDialog.dismiss()).create();
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so settings changes no longer reach a destroyed service.
        mData.setOnSharedDataChanged(null);
        mFingerprint.stopAuth();
        // If onCreate failed to add the windows, removeView throws; the catch lets destroy finish
        // anyway.
        try {
            mWindowManager.removeView(mLockView);
            mWindowManager.removeView(mFullScreenLockView);
            mWindowManager.removeView(mRemoveLockView);
        } catch (Exception ex) {

        }
    }

    /**
     * Single switch for the lock state: it shows or hides the overlay and marks the button
     * selected while locked.
     */
    private void setLock(boolean isLock) {
        mIsLock = isLock;
        mLockView.setSelected(mIsLock);
        if (isLock) {
            mFullScreenLockView.setVisibility(View.VISIBLE);
        } else {
            mFullScreenLockView.setVisibility(View.GONE);
            // In fingerprint mode, any unlock also stops a pending fingerprint scan.
            if (mTapToUnlock == FINGER_LOCK) {
                mFingerprint.stopAuth();
            }
        }
    }

    /**
     * Compares the top-left corners of the button and the remove target on screen and counts any
     * distance up to one button width as a drop. For example, (500,1800) against (520,1830) is
     * about 36 px, which is within a 150 px button.
     */
    private boolean removeFloatingView() {
        final int[] removeLockViewLocation = new int[2];
        mRemoveLockView.getLocationOnScreen(removeLockViewLocation);
        double distance = Math.sqrt((mLockParams.x - removeLockViewLocation[0]) * (mLockParams.x - removeLockViewLocation[0]) +
                (mLockParams.y - removeLockViewLocation[1]) * (mLockParams.y - removeLockViewLocation[1]));
        if (distance <= mLockView.getWidth()) {
            mLockView.setVisibility(View.GONE);
            // This replaces the always-running notification, since both use NOTIFICATION_ID.
            createNotification(getString(R.string.lock_noti_content_visible_control_button));
            return true;
        }
        return false;
    }

    /**
     * Unlike onCreate, this uses separate height dimensions for each size. Any unknown size sets
     * 0×0, which leaves the button with no visible area.
     */
    private void updateFloatingSize(int size) {
        if (size == LockSharedData.SIZE_NORMAL) {
            mLockParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width);
            mLockParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.lock_height);
        } else if (size == LockSharedData.SIZE_SMALL) {
            mLockParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width_small);
            mLockParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.lock_height_small);
        } else if (size == LockSharedData.SIZE_BIG) {
            mLockParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.lock_width_big);
            mLockParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.lock_height_big);
        } else {
            mLockParams.width = 0;
            mLockParams.height = 0;
        }
        mWindowManager.updateViewLayout(mLockView, mLockParams);
    }

    private long mLastTapTime = 0;
    private int mCount = 0;

    @Override
    public void onClick(View v) {
        if (v.equals(mLockView)) {
            // In fingerprint mode, a tap while locked starts a scan instead of counting toward
            // unlock.
            if (mIsLock && mTapToUnlock == FINGER_LOCK) {
                Toast.makeText(this, "Please use Fingerprint to unlock", Toast.LENGTH_SHORT).show();
                mFingerprint.startAuth();
                return;
            } else {
                if (!mIsLock) {
                    setLock(true);
                    mCount = 0;
                    mLastTapTime = 0;
                } else {
                    // Taps count only while each follows the previous by at most 1000 ms. With
                    // mTapToUnlock = 2, taps at t=0 and t=600 unlock; a second tap at t=1500
                    // restarts the count at 1.
                    if (mCount == 0) {
                        mCount++;
                        mLastTapTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - mLastTapTime <= 1000) {
                            mCount++;
                            mLastTapTime = System.currentTimeMillis();
                        } else {
                            mCount = 1;
                            mLastTapTime = System.currentTimeMillis();
                        }
                    }
                    // With mTapToUnlock = 1, the first tap while locked unlocks.
                    if (mCount == mTapToUnlock) {
                        setLock(false);
                        mCount = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationChanged(int value) {
        if (value == 1) {
            createNotification(getString(R.string.lock_noti_content_always_running));
            startForeground(NOTIFICATION_ID, mNotification);
            mIsShowNotification = true;
        } else {
            stopForeground(true);
            if (mNotificationManager != null) mNotificationManager.cancel(NOTIFICATION_ID);
            mIsShowNotification = false;
        }
    }

    @Override
    public void onKeepScreenOnChanged(int value) {
        if (value == 1) {
            LOCK_FULL_FLAGS = LOCK_FULL_FLAGS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            LOCK_FULL_FLAGS = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }
        mFullScreenLockParams.flags = LOCK_FULL_FLAGS;
        mWindowManager.updateViewLayout(mFullScreenLockView, mFullScreenLockParams);
    }

    @Override
    public void onLockStyleChanged(int value) {
        // The value is used as a drawable resource id for the button background.
        mLockView.setBackgroundResource(value);
    }

    @Override
    public void onLockSizeChanged(int value) {
        // The size takes effect immediately through updateFloatingSize.
        mLockSize = value;
        updateFloatingSize(value);
    }

    @Override
    public void onUnlockMethodChanged(int value) {
        // Either a tap count or FINGER_LOCK; onClick checks it on every tap.
        mTapToUnlock = value;
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A recognised fingerprint unlocks, and setLock then stops the scan.
        setLock(false);
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // The lock stays on; another tap on the button starts a new scan.
        Toast.makeText(this, "Failed, Please try again!", Toast.LENGTH_SHORT).show();
    }

    /**
     * No action; the lock state is left unchanged by this and the next two callbacks.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {

    }

    @Override
    public void onNoFingerPrintRegistered() {

    }

    @Override
    public void onBelowMarshmallow() {

    }
}
