/*
 * Holds string constants for notification, service and store product names, and checks whether a
 * service class is among those ActivityManager reports as running.
 */
package com.jaltemex.vietdaicand.lock;

import android.app.ActivityManager;
import android.content.Context;

public class LockUtils {
    public static final String VALUE_NOTIFICATION_CLICK = "notification_click";
    public static final String NAME_CALL_SERVICE = "call_service";

    public static final String SKU_STYLE = "lock_styles"; //cua hang co thi` buy
    public static final String SKU_REMOVE_ADS = "lock_remove_ads"; //cua hang co thi` buy
    public static final String SKU_VIP = "lock_vip"; //cua hang co thi` buy
    public static final String SKU_FINGERPRINT = "lock_fingerprint";

    public static boolean isServiceRunning(Context context, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service:
                manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching is on the fully qualified class name, so any listed instance of that class
            // counts; Integer.MAX_VALUE asks for the list without a practical cap.
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}
