package com.jaltemex.vietdaicand.lock.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class BiometricUtils {

    /**
     * BiometricPrompt exists from API 28 (P); below that the fingerprint APIs must be used.
     */
    public static boolean isBiometricPromptEnabled() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /*
     * Condition I: Check if the android version in device is greater than
     * Marshmallow, since fingerprint authentication is only supported
     * from Android 6.0.
     * Note: If your project's minSdkversion is 23 or higher,
     * then you won't need to perform this check.
     *
     * */
    public static boolean isSdkVersionSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /*
     * Condition II: Check if the device has a fingerprint sensor.
     * Note: If you marked android.hardware.fingerprint as something
     * that your app requires (android:required="true"), then you
     * don't need to perform this check.
     *
     * */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isHardwareSupported(Context context) {
        // The compat manager reports no hardware below API 23, so this is false there regardless
        // of the device.
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        return fingerprintManagerCompat.isHardwareDetected();
    }



    /*
     * Condition III: Fingerprint authentication can be matched with a
     * registered fingerprint in the device
     * */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isFingerprintAvailable(Context context){
        // True only when at least one fingerprint is enrolled; hardware present with none enrolled
        // still gives false.
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        return fingerprintManagerCompat.hasEnrolledFingerprints();
    }

    /*
     * Condition IV: Check if the required permission is granted to
     * (USE_FINGERPRINT) in your AndroidManifest.xml
     *
     * */
    public static boolean isPermissionGranted(Context context){
        // USE_FINGERPRINT is a normal permission, granted at install when declared in the
        // manifest, so this mainly guards against a missing declaration.
        return ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }
}
