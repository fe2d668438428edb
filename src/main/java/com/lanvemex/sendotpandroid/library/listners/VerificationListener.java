/*
 * Single callback through which each outcome arrives as a SendOTPResponseCode plus a response
 * string.
 */
package com.lanvemex.sendotpandroid.library.listners;

import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;

public interface VerificationListener {
    void onSendOtpResponse(SendOTPResponseCode type, String response);
}
