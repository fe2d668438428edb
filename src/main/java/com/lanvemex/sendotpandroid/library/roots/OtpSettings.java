/*
 * Read-only view of one OTP configuration. SendOTPConfigBuilder.build fills an OtpSettingsImpl and
 * hands it on, and consumers read the values back only through these getters.
 */
package com.lanvemex.sendotpandroid.library.roots;

import android.app.Activity;

import com.lanvemex.sendotpandroid.library.listners.VerificationListener;

public interface OtpSettings {
    String getEnvironmentHost();

    String getSenderId();

    int getOtpExpireInMinute();

    int getOtpLength();

    int getCountryCode();

    String getMobileNumber();

    boolean isUnicodeEnabled();

    Activity getAutoVerifyActivity();

    int getNumberOfHitsPerNumber();


    long getOtpHitsTimeOut();


    VerificationListener getVerificationListener();

    String getMessage();

    int getOtp();

}
