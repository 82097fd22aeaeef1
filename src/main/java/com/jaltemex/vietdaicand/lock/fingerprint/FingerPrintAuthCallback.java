/*
 * Callbacks for a fingerprint check: no hardware, nothing enrolled, pre-Marshmallow, success with
 * CryptoObject, or failure with code and message.
 */
package com.jaltemex.vietdaicand.lock.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    void onAuthFailed(int errorCode, String errorMessage);
}
