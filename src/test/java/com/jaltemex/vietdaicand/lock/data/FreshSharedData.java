package com.jaltemex.vietdaicand.lock.data;

import android.content.Context;

import java.lang.reflect.Field;

/** Robolectric gives each test a new application, so the process-wide LockSharedData is made anew for it. */
public class FreshSharedData {
    public static LockSharedData of(Context context) throws ReflectiveOperationException {
        Field instance = LockSharedData.class.getDeclaredField("mLockSharedData");
        instance.setAccessible(true);
        instance.set(null, null);
        return LockSharedData.getInstance(context);
    }
}
