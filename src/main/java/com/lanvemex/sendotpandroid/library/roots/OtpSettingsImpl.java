/*
 * Holds one built configuration in plain fields and returns each unchanged through final getters,
 * with no fallback or check on the way out. The fields are package-private and there is no
 * constructor with arguments, so code in this package, here SendOTPConfigBuilder.build, assigns
 * them directly. Values are copied in once at build time.
 */
package com.lanvemex.sendotpandroid.library.roots;

import android.app.Activity;

import com.lanvemex.sendotpandroid.library.listners.VerificationListener;

public final class OtpSettingsImpl implements OtpSettings {

    /**
     * Any field the builder never set keeps its Java default: 0, false or null.
     */
    int countryCode;
    String mobileNumber,environmentHost, senderId, message;

    int otpLength;
    int otpExpireInMinute;
    int otp;
    boolean unicodeEnabled, verifyWithoutOtp;
    /**
     * Holds the caller's own Activity and listener references, not copies.
     */
    Activity autoVerifyActivity;
    VerificationListener verificationListener;

    int numberOfHitsPerNumber;
    /**
     * No unit is applied here; the value is exactly what the builder received.
     */
    long otpHitsTimeOut;
    @Override
    public final String getEnvironmentHost(){
        return environmentHost;
    }
    @Override
    public final String getSenderId() {
        return senderId;
    }
    @Override
    public final int getOtpExpireInMinute() {
        return otpExpireInMinute;
    }
    @Override
    public final int getOtpLength() {
        return otpLength;
    }
    @Override
    public final int getCountryCode() {
        return countryCode;
    }

    @Override
    public final String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public final boolean isUnicodeEnabled() {

        return unicodeEnabled;
    }
    @Override
    public final Activity getAutoVerifyActivity() {
        return autoVerifyActivity;
    }
    @Override
    public final int getNumberOfHitsPerNumber() {
        return numberOfHitsPerNumber;
    }
    @Override
    public final long getOtpHitsTimeOut() {

        return otpHitsTimeOut;
    }
    @Override
    public final VerificationListener getVerificationListener() {
        return verificationListener;
    }
    @Override
    public final String getMessage() {
        return message;
    }
    @Override
    public final int getOtp() {
        return otp;
    }




}
