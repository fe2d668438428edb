/*
 * Background task that resets OTP request counters whose period has ended. It loads every
 * MobileDetails row, and for each row whose creation date is at least the expiry age old it sets
 * count to 1, sets the creation date to now, and saves the row. The expiry age is the configured
 * OtpHitsTimeOut, used as milliseconds, or one day when that value is zero or negative.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.text.format.DateUtils;

import com.lanvemex.sendotpandroid.library.internal.database.DatabaseProvider;
import com.lanvemex.sendotpandroid.library.internal.database.QueryBuilder;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;
import com.lanvemex.sendotpandroid.library.roots.OtpSettings;
import com.lanvemex.sendotpandroid.library.utils.thread.BackgroundExecutor;

import java.util.Date;
import java.util.List;

public final class UpdateExpiredRecordsTask implements BackgroundExecutor.Task {
    final OtpRequestLimiter limiter;
    final OtpSettings config;

    public UpdateExpiredRecordsTask(OtpRequestLimiter limiter, OtpSettings config) {
        this.limiter = limiter;
        this.config = config;
    }

    @Override
    public final void run() {
        // defaults to one day when no expiry is configured
        long expiryMillis = DateUtils.DAY_IN_MILLIS;
        if (config.getOtpHitsTimeOut() > 0) {
            expiryMillis = config.getOtpHitsTimeOut();
        }
        List<MobileDetails> mobileDetails = DatabaseProvider.getInstance().getHandle().selectAll(new QueryBuilder().select().allColumns().from(MobileDetails.class).build());
        Date now = new Date();
        for (MobileDetails mobileDetail : mobileDetails) {
            // With an expiry of 60000 ms, a row created 90000 ms ago is reset, and one created
            // 30000 ms ago is kept.
            long distance = now.getTime() - mobileDetail.getCreatedDate().getTime();
            if (distance >= expiryMillis) {
                // Moving the creation date to now starts a new period. The count of 1 matches the
                // value OtpRequestLimiter gives a new row.
                mobileDetail.setCreatedDate(now);
                mobileDetail.setCount(1);
                DatabaseProvider.getInstance().getHandle().update(mobileDetail);
            }
        }
    }
}
