/*
 * Turns a fingerprint request into callback calls: startAuth checks, in order, the SDK level, the
 * sensor and an enrolled finger through BiometricUtils, reports only the first that is missing and
 * stops there. When all three pass, it cancels any listen still running, then gives a new
 * CancellationSignal to FingerprintManager.authenticate and keeps it in mCancellationSignal, the
 * one state it shares with stopAuth. Platform events become onAuthFailed with one of three
 * AuthErrorCodes, or onAuthSuccess.
 */
package com.jaltemex.vietdaicand.lock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for one fingerprint per startAuth over the platform FingerprintManager and reports the
 * outcome to the callback; stopAuth cancels a listen that is still running.
 */
public class FingerPrintAuthHelper {
    private final Context mContext;
    private final FingerPrintAuthCallback mCallback;
    /**
     * Signal of the listen now running, or null when none runs; startAuth sets it, and stopAuth
     * cancels and clears it.
     */
    private CancellationSignal mCancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    public void startAuth() {
        if (!BiometricUtils.isSdkVersionSupported()) {
            mCallback.onBelowMarshmallow();
            return;
        }
        if (!BiometricUtils.isHardwareSupported(mContext)) {
            mCallback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!BiometricUtils.isFingerprintAvailable(mContext)) {
            mCallback.onNoFingerPrintRegistered();
            return;
        }
        // Without this, a second startAuth would leave the first listen running beside the new
        // one.
        stopAuth();
        // An error that follows our own cancel is no failure of the user's.
        final CancellationSignal signal = mCancellationSignal = new CancellationSignal();
        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The local signal is checked, not the field, so the check still refers to this
                // listen after stopAuth has cleared the field or a newer startAuth has replaced
                // it.
                if (!signal.isCanceled()) {
                    mCallback.onAuthFailed(AuthErrorCodes.NON_RECOVERABLE_ERROR, String.valueOf(errString));
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                mCallback.onAuthFailed(AuthErrorCodes.RECOVERABLE_ERROR, String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationFailed() {
                mCallback.onAuthFailed(AuthErrorCodes.CANNOT_RECOGNIZE_ERROR, "Fingerprint not recognized");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mCallback.onAuthSuccess(result.getCryptoObject());
            }
        }, null);
    }

    public void stopAuth() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
