/*
 * Drives one helper through three startAuth calls, adding one more piece of fingerprint support
 * before each, and records every callback through a dynamic proxy as its method name plus its
 * first argument.
 */
package com.jaltemex.vietdaicand.lock.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintAuthHelperTest {
    @Test
    public void startAuthReportsNoSensorNoFingerAndAnUnrecognisedFinger() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<>();
        FingerPrintAuthHelper helper = FingerPrintAuthHelper.getHelper(app, (FingerPrintAuthCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FingerPrintAuthCallback.class},
                (proxy, method, args) -> told.add(method.getName() + (args == null ? "" : "=" + args[0]))));

        // There is no fingerprint feature yet, so the sensor check fails and no listen starts.
        helper.startAuth();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Feature and sensor are now present but no finger is enrolled, so the next call reports
        // onNoFingerPrintRegistered.
        fingerprint.setIsHardwareDetected(true);
        helper.startAuth();
        fingerprint.setDefaultFingerprints(1);
        // With one enrolled finger all checks pass and a listen starts, so the failed read that
        // follows comes back as onAuthFailed with CANNOT_RECOGNIZE_ERROR as its first argument.
        helper.startAuth();
        fingerprint.authenticationFails();

        assertEquals(Arrays.asList("onNoFingerPrintHardwareFound", "onNoFingerPrintRegistered",
                "onAuthFailed=" + AuthErrorCodes.CANNOT_RECOGNIZE_ERROR), told);
    }
}
