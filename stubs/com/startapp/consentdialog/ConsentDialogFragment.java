/*
 * Stand-in for the ad SDK's consent dialog (com.startapp), which is not rebuilt: only the check
 * whether the user's consent decision is stored. Nothing in the app stores one.
 */
package com.startapp.consentdialog;

import android.content.Context;

public class ConsentDialogFragment {
    public static boolean isUserDecisionSaved(Context context) {
        return context.getSharedPreferences("startapp_consent", Context.MODE_PRIVATE).contains("decision");
    }
}
