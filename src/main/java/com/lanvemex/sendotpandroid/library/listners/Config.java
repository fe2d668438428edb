package com.lanvemex.sendotpandroid.library.listners;

import android.app.Activity;

import com.lanvemex.sendotpandroid.library.roots.OtpSettings;

/**
 * Interface is used to define all the configurations that are to be set
 * before sending otp.
 */

public interface Config {
    /**
     * Expiry time for otp in minutes.
     * This will be the time after which the otp will remain valid. After this time otp will be invalid
     *
     * @param minute otp expire time in minutes
     * @return instance of Config
     */

    Config setOtpExpireInMinute(int minute);

    /**
     * Sets country code.
     *
     * @param countryCode sets only digits of country code for example for US country code is +1 here you have to set only 1
     * @return instance of Config
     */
    Config setCountryCode(int countryCode);

    /**
     * Sets mobile number.
     *
     * @param mobileNumber mobile numbers where otp is to be sent
     * @return instance of Config
     */
    Config setMobileNumber(String mobileNumber);

    /**
     * Sets sender id
     *
     * @param senderId senderId on behalf of which message will be send to user
     * @return instance of Config
     */
    Config setSenderId(String senderId);

    /**
     * Enables unicode message
     * Default is false
     *
     * @param unicode enable unicode
     * @return instance of Config
     */
    Config setUnicodeEnable(boolean unicode);

    /**
     * Sets message text.
     *
     * @param message message text
     * @return instance of Config
     */
    Config setMessage(String message);

    /**
     * Sets a fixed otp.
     *
     * @param otp fixed otp
     * @return instance of Config
     */
    Config setOtp(int otp);

    /**
     * Sets otp length.
     *
     * @param otpLength otp length
     * @return instance of Config
     */
    Config setOtpLength(int otpLength);

    /**
     * Stores the activity used for automatic verification. It is copied into the built settings.
     */
    Config setAutoVerification(Activity activity);

    /**
     * The listener receives every response code. build also hands it directly to SendOTP.
     */
    Config setVerificationCallBack(VerificationListener verificationListener);

    /**
     * Host name for requests. The builder defaults to api.lanvemex.com when it is not set.
     */
    Config setEnvironmentHost(String host);

    /**
     * The flag is stored and copied into the built settings.
     */
    Config setVerifyWithoutOtp(boolean enable);

    /**
     * Sets number of hits per mobile number before alerting out for otp limit exceeded
     *
     * @param hits number of hits
     * @return instance of Config
     */
    Config setOtpHits(int hits);

    /**
     * Sets time after which number of hits per mobile number will be again reset to 0
     *
     * @param timeOut time after which number of hits per mobile number will be again reset to 0
     * @return instance of Config
     */
    Config setOtpHitsTimeOut(long timeOut);


    /**
     * Creates a new settings object from the current values and registers it with SendOTP, so
     * calling it has a side effect beyond returning the object.
     */
    OtpSettings build();


}
