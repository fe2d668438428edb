/*
 * Limits OTP requests per country code and number using the MobileDetails table. isLimitReached
 * reads the stored count on the caller's thread. Increments and the first insert are queued on
 * BackgroundExecutor, so each decision uses the count stored before this request's write.
 * UpdateExpiredRecordsTask later resets counts whose period has passed. getInstance needs SendOTP
 * to already hold a context.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.content.Context;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.internal.database.DatabaseProvider;
import com.lanvemex.sendotpandroid.library.internal.database.QueryBuilder;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;
import com.lanvemex.sendotpandroid.library.utils.thread.BackgroundExecutor;

import java.util.Date;

public final class OtpRequestLimiter {
    private static OtpRequestLimiter instance;
    private Context context;
    private int maxCount;

    private OtpRequestLimiter(int maxCount) {
        this.context = SendOTP.getInstance().getContext();
        this.maxCount = maxCount;
    }

    /**
     * maxCount is taken only from the call that creates the instance. Later calls get the existing
     * instance with the original limit and ignore their argument.
     */
    public static OtpRequestLimiter getInstance(int maxCount) {
        if (instance == null) {
            if (SendOTP.getInstance().getContext() == null) {
                throw new RuntimeException("initialize failed add this to initialize SendOTP.initializeApp(context);");
            } else {
                instance = new OtpRequestLimiter(maxCount);
            }
        }
        return instance;
    }

    /**
     * With maxCount 3, the first request inserts count 1. The second and third raise the count to
     * 2 and 3. All three return false, and the fourth sees 3, which is not below 3, so it returns
     * true.
     */
    public final boolean isLimitReached(final int countryCode, final String number) {
        MobileDetails mobileDetails = DatabaseProvider.getInstance().getHandle().selectOne(new QueryBuilder().select().allColumns().from(MobileDetails.class).whereEquals("number", number).and().andEquals("countryCode", countryCode).build());
        if (mobileDetails != null) {
            if (mobileDetails.getCount() < maxCount) {
                BackgroundExecutor.getInstance().execute(new BackgroundExecutor.Task() {
                    @Override
                    public final void run() {
                        QueryBuilder queryBuilder = new QueryBuilder();
                        // The raw UPDATE text must be in the buffer before the where methods
                        // append their clause to it.
                        queryBuilder.query.append("UPDATE MobileDetails SET count = count+1 ");
                        DatabaseProvider.getInstance().getHandle().execute(queryBuilder.whereEquals("number", number).and().andEquals("countryCode", countryCode).build());
                    }
                });
                return false;
            }
            // Once the limit is reached the count is left unchanged.
            return true;
        } else {
            BackgroundExecutor.getInstance().execute(new BackgroundExecutor.Task() {
                @Override
                public final void run() {
                    MobileDetails mobileDetails = new MobileDetails();
                    // A new row starts at 1, counting the request that created it.
                    mobileDetails.setCount(1);
                    mobileDetails.setCountryCode(countryCode);
                    mobileDetails.setNumber(number);
                    // The creation date starts the limit period that UpdateExpiredRecordsTask measures.
                    mobileDetails.setCreatedDate(new Date());
                    DatabaseProvider.getInstance().getHandle().insertAndGetId(mobileDetails);
                }
            });
        }
        return false;
    }
}
