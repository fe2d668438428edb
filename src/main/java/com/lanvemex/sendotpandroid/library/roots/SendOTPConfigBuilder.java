/*
 * Collects OTP settings through chainable setters, each storing its argument without checks and
 * returning this as a Config. build then copies every field into a new OtpSettingsImpl, passes it
 * with the listener to SendOTP.getInstance().setConfig, and returns it. Setters may be called in
 * any order and more than once, and the last value wins. Fields never set keep Java defaults (0,
 * false, null), except the host, which starts with a preset value.
 */
package com.lanvemex.sendotpandroid.library.roots;

import android.app.Activity;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.listners.Config;
import com.lanvemex.sendotpandroid.library.listners.VerificationListener;

public class SendOTPConfigBuilder implements Config {
    /**
     * Preset so build has a host even when setEnvironmentHost is never called; passing null to
     * that setter replaces it with null.
     */
    private String environmentHost = "api.lanvemex.com";
    private String mobileNumber;
    private int countryCode, otpExpireInMinute, otpLength, otp;
    private long otpHitsTimeOut;
    private String senderId;
    private String message;
    private int numberOfHitsPerNumber;
    private boolean unicodeEnabled, verifyWithoutOtp;
    private Activity autoVerifyActivity;
    private VerificationListener verificationListener;

    /**
     * No range check, so 0 or a negative number of minutes reaches the settings unchanged.
     */
    @Override
    public Config setOtpExpireInMinute(int minute) {
        this.otpExpireInMinute = minute;
        return this;
    }

    @Override
    public Config setCountryCode(int countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * Stored as given, with no trimming or format check, and kept apart from the country code.
     */
    @Override
    public Config setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    @Override
    public Config setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    @Override
    public Config setUnicodeEnable(boolean enable) {
        this.unicodeEnabled = enable;
        return this;
    }

    @Override
    public Config setMessage(String message) {
        this.message = message;

        return this;
    }

    @Override
    public Config setOtp(int otp) {
        this.otp = otp;
        return this;
    }

    @Override
    public Config setOtpLength(int otpLength) {
        this.otpLength = otpLength;
        return this;
    }

    @Override
    public Config setOtpHits(int hits) {
        this.numberOfHitsPerNumber = hits;
        return this;
    }

    /**
     * Stored unchanged as a long, in whatever unit the caller uses.
     */
    @Override
    public Config setOtpHitsTimeOut(long timeOut) {
        this.otpHitsTimeOut = timeOut;
        return this;
    }

    @Override
    public Config setAutoVerification(Activity activity) {
        this.autoVerifyActivity = activity;
        return this;
    }

    @Override
    public Config setVerificationCallBack(VerificationListener verificationListener) {
        this.verificationListener = verificationListener;
        return this;
    }

    @Override
    public Config setEnvironmentHost(String host) {
        this.environmentHost = host;
        return this;
    }

    @Override
    public Config setVerifyWithoutOtp(boolean enable) {
        this.verifyWithoutOtp = enable;
        return this;
    }


    /**
     * Fields are copied at this moment, so setters called after build do not change the returned
     * settings. Calling build twice makes two separate objects and calls setConfig twice.
     */
    @Override
    public OtpSettings build() {
        final OtpSettingsImpl otpSettings = new OtpSettingsImpl();

        otpSettings.environmentHost = environmentHost;
        otpSettings.otpExpireInMinute = otpExpireInMinute;
        otpSettings.countryCode = countryCode;
        otpSettings.mobileNumber = mobileNumber;
        otpSettings.senderId = senderId;
        otpSettings.message = message;
        otpSettings.otp = otp;
        otpSettings.otpLength = otpLength;
        otpSettings.unicodeEnabled = unicodeEnabled;
        otpSettings.autoVerifyActivity = autoVerifyActivity;
        otpSettings.verifyWithoutOtp = verifyWithoutOtp;
        otpSettings.verificationListener = verificationListener;
        otpSettings.numberOfHitsPerNumber = numberOfHitsPerNumber;
        otpSettings.otpHitsTimeOut = otpHitsTimeOut;

        // The listener goes in twice, inside otpSettings and as its own argument, and both are the
        // same reference. This call runs before the return, so the settings reach SendOTP even if
        // the caller ignores the result.
        SendOTP.getInstance().setConfig(otpSettings, verificationListener);
        return otpSettings;
    }
}
