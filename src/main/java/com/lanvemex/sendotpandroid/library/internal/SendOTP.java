package com.lanvemex.sendotpandroid.library.internal;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanvemex.sendotpandroid.library.listners.CallBackVerification;
import com.lanvemex.sendotpandroid.library.listners.VerificationListener;
import com.lanvemex.sendotpandroid.library.roots.OtpSettings;
import com.lanvemex.sendotpandroid.library.roots.RetryType;
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;
import com.lanvemex.sendotpandroid.library.utils.ConnectivityUtils;
import com.lanvemex.sendotpandroid.library.utils.ErrorReporter;
import com.lanvemex.sendotpandroid.library.utils.OtpRequestLimiter;
import com.lanvemex.sendotpandroid.library.utils.PhoneNumberUtils;
import com.lanvemex.sendotpandroid.library.utils.UpdateExpiredRecordsTask;
import com.lanvemex.sendotpandroid.library.utils.thread.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Holds the application context and the settings of the current verification. The requests run
 * on the background thread and the listener is called from that thread.
 */
public final class SendOTP {
    private static final SendOTP INSTANCE = new SendOTP();

    private volatile Context context;
    private volatile OtpSettings settings;
    private volatile VerificationListener listener;
    private final CallBackVerification trigger = new Trigger();

    private SendOTP() {
    }

    /**
     * Must be called once, e.g. from Application.onCreate, before any verification.
     */
    public static void initializeApp(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public static SendOTP getInstance() {
        return INSTANCE;
    }

    /**
     * Null until initializeApp has run.
     */
    public Context getContext() {
        return context;
    }

    public void setConfig(OtpSettings settings, VerificationListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    public CallBackVerification getTrigger() {
        return trigger;
    }

    /**
     * The listener a request started with is called only while it is still the current one, so
     * nothing is reported after stop or to the listener of a later configuration.
     */
    private void respond(VerificationListener target, SendOTPResponseCode code, String message) {
        if (target != null && target == listener) {
            target.onSendOtpResponse(code, message);
        }
    }

    /**
     * Unknown numbers give UNKNOWN_BEHAVIOUR.
     */
    private static SendOTPResponseCode codeOf(int code) {
        for (SendOTPResponseCode responseCode : SendOTPResponseCode.values()) {
            if (responseCode.getCode() == code) {
                return responseCode;
            }
        }
        return SendOTPResponseCode.UNKNOWN_BEHAVIOUR;
    }

    /**
     * Posts the settings' country code and number with the given name/value pairs as JSON to the
     * OTP service; runs on the background thread. A success answer gives the success code, an
     * error answer the code it carries; an answer that is not JSON is judged by its HTTP status,
     * and no answer at all gives SERVER_ERROR.
     */
    private void post(VerificationListener target, OtpSettings otpSettings, String path, SendOTPResponseCode success, Object... fields) {
        // The kyfl.server property points the requests at another server.
        String base = System.getProperty("kyfl.server");
        if (base == null) {
            base = "https://" + otpSettings.getEnvironmentHost();
        }
        int status = 0;
        try {
            JSONObject body = new JSONObject().put("countryCode", otpSettings.getCountryCode()).put("mobile", otpSettings.getMobileNumber());
            for (int i = 0; i < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            connection.disconnect();
            JSONObject answer = new JSONObject(text);
            SendOTPResponseCode code = "success".equals(answer.optString("type")) ? success : codeOf(answer.optInt("code", -1));
            respond(target, code, answer.optString("message"));
        } catch (JSONException | NoSuchElementException e) {
            respond(target, codeOf(status), "Unexpected answer from the OTP service");
        } catch (IOException e) {
            ErrorReporter.logError(e);
            respond(target, SendOTPResponseCode.SERVER_ERROR, e.getMessage());
        }
    }

    /**
     * Queues a request of verify or resend behind the network check.
     */
    private void postInBackground(final String path, final SendOTPResponseCode success, final Object... fields) {
        final OtpSettings otpSettings = settings;
        final VerificationListener target = listener;
        BackgroundExecutor.getInstance().execute(new BackgroundExecutor.Task() {
            @Override
            public void run() {
                if (!ConnectivityUtils.isMobileOrWifiConnected(context)) {
                    respond(target, SendOTPResponseCode.NO_INTERNET_CONNECTED, "No internet connection");
                } else {
                    post(target, otpSettings, path, success, fields);
                }
            }
        });
    }

    private final class Trigger implements CallBackVerification {

        /**
         * The expired counts are reset first; then the number is checked for the settings' country
         * and against the per-number limit before the service is asked to send a code.
         */
        @Override
        public void initiate() {
            final OtpSettings otpSettings = settings;
            final VerificationListener target = listener;
            final OtpRequestLimiter limiter = OtpRequestLimiter.getInstance(otpSettings.getNumberOfHitsPerNumber());
            BackgroundExecutor.getInstance().execute(new UpdateExpiredRecordsTask(limiter, otpSettings));
            BackgroundExecutor.getInstance().execute(new BackgroundExecutor.Task() {
                @Override
                public void run() {
                    String countryIso = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(otpSettings.getCountryCode());
                    if (!ConnectivityUtils.isMobileOrWifiConnected(context)) {
                        respond(target, SendOTPResponseCode.NO_INTERNET_CONNECTED, "No internet connection");
                    } else if (!PhoneNumberUtils.isPossibleNumber(otpSettings.getMobileNumber(), countryIso)) {
                        respond(target, SendOTPResponseCode.INVALID_NUMBER_ENTERED, "Invalid number entered");
                    } else if (limiter.isLimitReached(otpSettings.getCountryCode(), otpSettings.getMobileNumber())) {
                        respond(target, SendOTPResponseCode.NUMBER_LIMIT_EXCEEDED, "Number limit exceeded");
                    } else {
                        post(target, otpSettings, "/otp/send", SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER,
                                "otpLength", otpSettings.getOtpLength(), "expiry", otpSettings.getOtpExpireInMinute(),
                                "sender", otpSettings.getSenderId(), "message", otpSettings.getMessage(), "otp", otpSettings.getOtp());
                    }
                }
            });
        }

        @Override
        public void verify(String otp) {
            postInBackground("/otp/verify", SendOTPResponseCode.OTP_VERIFIED, "otp", otp);
        }

        @Override
        public void resend(RetryType type) {
            postInBackground("/otp/resend", SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, "retrytype", type.toString());
        }

        @Override
        public void stop() {
            listener = null;
        }
    }
}
