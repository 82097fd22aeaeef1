/*
 * Wraps one SharedPreferences file of int settings as a process-wide singleton. Callers get it
 * through getInstance, read with getValue and write with setValue. setValue stores the value
 * first, then calls the one registered listener's method for that key.
 */
package com.jaltemex.vietdaicand.lock.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class LockSharedData {
    public static final String NAME = "Lock_SharedPreferences";

    public static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    public static final String KEY_SCREEN_ALWAYS_ON = "screen_always_on";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_LOCK_STYLE = "lock_style";
    public static final String KEY_FIRST_TIME = "first_time_new";
    public static final String KEY_BILL_STYLE = "bill_style";
    public static final String KEY_BILL_ADS = "bill_ads";
    public static final String KEY_BILL_VIP = "bill_vip";
    public static final String KEY_BILL_FINGERPRINT = "bill_fingerprint";
    public static final String KEY_LOCK_SIZE = "lock_size";
    public static final String KEY_UNLOCK_METHOD = "unlock_method_new";

    public static final int SIZE_SMALL = 1;
    public static final int SIZE_NORMAL = 2;
    public static final int SIZE_BIG = 3;

    public static final int UNLOCK_HORIZONTAL = 1;

    public static final int UNLOCK_TAP1 = 1;
    public static final int UNLOCK_TAP2 = 2;
    public static final int UNLOCK_TAP3 = 3;
    public static final int UNLOCK_TAP4 = 4;



    /**
     * Built on the first getInstance call and kept for the life of the process, together with the
     * Context given that first time.
     */
    @SuppressLint("StaticFieldLeak")
    private static LockSharedData mLockSharedData;
    /**
     * Read only when the singleton is built, so a later change has no effect; if left unset it is
     * 0, which is Context.MODE_PRIVATE.
     */
    public static int MODE;
    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private OnSharedDataChanged mOnSharedDataChanged;

    private LockSharedData(Context context){
        this.mContext = context;
        this.mPreferences = mContext.getSharedPreferences(NAME, MODE);
    }

    /**
     * Later calls ignore their context and return the instance built from the first one.
     */
    public static LockSharedData getInstance(Context context) {
        if (mLockSharedData == null) {
            mLockSharedData = new LockSharedData(context);
        }
        return mLockSharedData;
    }

    public void setValue(String key, int value){
        mEditor = mPreferences.edit();
        mEditor.putInt(key, value);
        // apply saves to disk in the background but updates memory at once, so getValue sees the
        // new value straight away.
        mEditor.apply();
        if (mOnSharedDataChanged == null) return;
        // A listener that throws cannot undo the write, which is already applied.
        try {
            // Only these five keys notify; KEY_SCREEN_ALWAYS_ON, KEY_FIRST_TIME and the billing
            // keys are stored silently.
            switch (key) {
                case KEY_KEEP_SCREEN_ON:
                    mOnSharedDataChanged.onKeepScreenOnChanged(value);
                    break;
                case KEY_NOTIFICATION:
                    mOnSharedDataChanged.onNotificationChanged(value);
                    break;
                case KEY_LOCK_STYLE:
                    mOnSharedDataChanged.onLockStyleChanged(value);
                    break;
                case KEY_LOCK_SIZE:
                    mOnSharedDataChanged.onLockSizeChanged(value);
                    break;
                case KEY_UNLOCK_METHOD:
                    mOnSharedDataChanged.onUnlockMethodChanged(value);
                    break;
            }
        } catch (Exception ignored){}
    }

    /**
     * Returns defValue when the key was never written.
     */
    public int getValue(String key, int defValue){
        return mPreferences.getInt(key, defValue);
    }

    /**
     * A single slot: each call replaces the previous listener, and null stops notifications.
     */
    public void setOnSharedDataChanged(OnSharedDataChanged onSharedDataChanged){
        this.mOnSharedDataChanged = onSharedDataChanged;
    }

    public interface OnSharedDataChanged{
        void onKeepScreenOnChanged(int value);

        void onNotificationChanged(int value);

        void onLockStyleChanged(int value);

        void onLockSizeChanged(int value);

        void onUnlockMethodChanged(int value);
    }



}
