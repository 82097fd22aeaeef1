/*
 * Stand-in for the ad SDK's consent dialog listener (com.startapp), which is not rebuilt.
 */
package com.startapp.consentdialog;

public interface ConsentDialogListener {
    void onConsentDialogDismissed();
}
