/*
 * Drives the OTP library's trigger through Robolectric against a StubServer. setUp starts the
 * server, puts its URL in the kyfl.server system property and initialises SendOTP. tearDown stops
 * the trigger, clears the property and stops the server. Each test calls configure, which builds a
 * new configuration and returns the singleton's trigger. Every result type the callback reports
 * lands in codes, and next takes one at a time, so each assertion matches exactly one answer.
 */
package com.lanvemex.sendotpandroid.library.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lanvemex.sendotpandroid.library.listners.CallBackVerification;
import com.lanvemex.sendotpandroid.library.roots.RetryType;
import com.lanvemex.sendotpandroid.library.roots.SendOTPConfigBuilder;
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;
import com.lanvemex.sendotpandroid.library.utils.thread.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The trigger's calls against the stand-in OTP service, configured as the OTP screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class SendOTPTest {
    /**
     * Filled on the callback's thread and read on the test thread, so a blocking queue hands each
     * type across.
     */
    private final BlockingQueue<SendOTPResponseCode> codes = new LinkedBlockingQueue<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("kyfl.server", server.url());
        SendOTP.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SendOTP.getInstance().getTrigger().stop();
        System.clearProperty("kyfl.server");
        server.stop();
    }

    /**
     * The OTP screen's settings; the limiter keeps the hits of the first configuration, 60 here too.
     */
    private CallBackVerification configure(String number, long hitsTimeOut) {
        new SendOTPConfigBuilder().setCountryCode(91).setMobileNumber(number).setVerifyWithoutOtp(true)
                .setOtpExpireInMinute(3).setOtpHits(60).setOtpHitsTimeOut(hitsTimeOut).setSenderId("ODPCCF")
                .setMessage("Please enter ##OTP## as Your verification digits.").setOtpLength(4)
                .setVerificationCallBack((type, response) -> codes.add(type)).build();
        return SendOTP.getInstance().getTrigger();
    }

    private SendOTPResponseCode next() throws InterruptedException {
        // The 20-second bound makes a request that is never answered fail with "no answer" instead
        // of hanging the run.
        SendOTPResponseCode code = codes.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", code);
        return code;
    }

    /**
     * Waits until the background thread has run everything queued so far.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void sendsVerifiesAndResendsACode() throws Exception {
        CallBackVerification trigger = configure("9876500001", 0);
        trigger.initiate();
        assertEquals(SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, next());
        String otp = server.lastOtp("9876500001");
        assertEquals(4, otp.length());

        // Appending a digit gives a five-digit code that cannot match the four-digit one just
        // sent.
        trigger.verify(otp + "0");
        assertEquals(SendOTPResponseCode.SERVER_ERROR_INVALID_OTP, next());
        // The OTP was read before this resend and still verifies after it, so the code sent first
        // stays valid across a text resend.
        trigger.resend(RetryType.TEXT);
        assertEquals(SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, next());
        trigger.verify(otp);
        assertEquals(SendOTPResponseCode.OTP_VERIFIED, next());
        // A verified code is consumed: the service's error number comes back as its code.
        trigger.verify(otp);
        assertEquals(SendOTPResponseCode.SERVER_ERROR_NO_REQUEST_FOUND, next());
    }

    @Test
    public void refusesBadNumbersNoNetworkAndNoServer() throws Exception {
        // The network is up and the server running, so this refusal comes from the five-digit
        // number alone.
        configure("12345", 0).initiate();
        assertEquals(SendOTPResponseCode.INVALID_NUMBER_ENTERED, next());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network the request stops at the connectivity check. The network is
        // switched back on so that in the next case only the server is missing.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        configure("9876500002", 0).initiate();
        assertEquals(SendOTPResponseCode.NO_INTERNET_CONNECTED, next());
        shadowOf(connectivity).setDefaultNetworkActive(true);

        server.stop();
        configure("9876500002", 0).initiate();
        assertEquals(SendOTPResponseCode.SERVER_ERROR, next());
    }

    @Test
    public void refusesThe61stRequestUntilTheTimeOutResetsTheCount() throws Exception {
        CallBackVerification trigger = configure("9876500003", 0);
        // With a time-out of 0 the count does not expire during the loop: 60 sends are accepted
        // and the 61st is refused.
        for (int i = 0; i < 60; i++) {
            trigger.initiate();
            assertEquals(SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, next());
        }
        trigger.initiate();
        assertEquals(SendOTPResponseCode.NUMBER_LIMIT_EXCEEDED, next());

        // With a time-out of 1 ms the stored count has expired by the next request.
        trigger = configure("9876500003", 1);
        // Five milliseconds leaves a margin over the 1 ms time-out.
        Thread.sleep(5);
        trigger.initiate();
        assertEquals(SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, next());
    }

    @Test
    public void reportsNothingAfterStop() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Occupies the background thread until hold is released, so the work of initiate cannot
        // start before stop is called.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        CallBackVerification trigger = configure("9876500004", 0);
        trigger.initiate();
        trigger.stop();
        hold.countDown();
        drain();
        // The server still received the request, so stop did not cancel the queued work; it only
        // silenced the callback, as the empty queue shows.
        assertNotNull(server.lastOtp("9876500004"));
        assertTrue(codes.isEmpty());
    }
}
