/*
 * Three int codes marking authentication errors as recoverable, unrecognized or non-recoverable.
 */
package com.jaltemex.vietdaicand.lock.fingerprint;

public class AuthErrorCodes {
    public static final int RECOVERABLE_ERROR = 843;
    public static final int CANNOT_RECOGNIZE_ERROR = 456;
    public static final int NON_RECOVERABLE_ERROR = 566;
}
