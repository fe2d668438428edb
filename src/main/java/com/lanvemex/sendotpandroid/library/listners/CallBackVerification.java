/*
 * Actions a caller can drive: start, check an entered otp, resend by RetryType, and stop.
 */
package com.lanvemex.sendotpandroid.library.listners;

import com.lanvemex.sendotpandroid.library.roots.RetryType;

public interface CallBackVerification {
    void initiate();

    void verify(String otp);

    void resend(RetryType type);

    void stop();
}
