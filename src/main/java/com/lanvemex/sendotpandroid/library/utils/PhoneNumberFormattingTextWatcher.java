/*
 * Forwards every TextWatcher callback to a platform PhoneNumberFormattingTextWatcher configured
 * for a given country. On API 21 and later the platform constructor takes the country code
 * directly. On older releases the delegate is built with defaults. A libphonenumber as-you-type
 * formatter for the country is then obtained by reflection and written into the delegate's private
 * mFormatter field.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import com.lanvemex.sendotpandroid.library.internal.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhoneNumberFormattingTextWatcher implements TextWatcher {
    /**
     * Set on both constructor paths, so the forwarding methods can call it without a null check.
     */
    private android.telephony.PhoneNumberFormattingTextWatcher mDelegate;

    protected PhoneNumberFormattingTextWatcher(String countryCode) {
        if (isApi21AndLater()) {
            mDelegate = new android.telephony.PhoneNumberFormattingTextWatcher(countryCode);
        } else {
            mDelegate = new android.telephony.PhoneNumberFormattingTextWatcher();
            // Every failure here, including the ReflectionException from an
            // IllegalAccessException, is swallowed. The delegate then keeps its default formatter.
            try {
                Class<?> util = ReflectionHelper.forName("com.google.i18n.phonenumbers.PhoneNumberUtil");

                Method method;
                Object formatter;
                Object phoneUtilInstance;

                method = ReflectionHelper.getMethod(util, "getInstance");
                // The receiver is null because getInstance is a static method.
                phoneUtilInstance = ReflectionHelper.invoke(method, null);

                method = ReflectionHelper.getMethod(util, "getAsYouTypeFormatter", String.class);
                formatter = ReflectionHelper.invoke(method, phoneUtilInstance, countryCode);

                // Older platform watchers take no country, so inject a formatter for it
                Field field = ReflectionHelper.getField(android.telephony.PhoneNumberFormattingTextWatcher.class, "mFormatter");
                // When no formatter is obtained, the field is left as the default constructor set
                // it.
                if (formatter != null)
                    try {
                        field.set(mDelegate, formatter);
                    } catch (IllegalAccessException e) {
                        throw new ReflectionHelper.ReflectionException(e);
                    }
            } catch (Exception e) {
            }
        }
    }

    private static boolean isApi21AndLater() {
        // LOLLIPOP is API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void afterTextChanged(Editable s) {
        mDelegate.afterTextChanged(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mDelegate.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mDelegate.onTextChanged(s, start, before, count);
    }
}
