/*
 * Computes short hash codes that tie this app's package name to each of its signing certificates.
 * getAppSignatures reads the signatures of its own package through the wrapped context and passes
 * each one to computeSignatureHash. Each hash is the SHA-256 of "packageName signature", cut to 9
 * bytes, Base64-encoded and trimmed to 11 characters.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extending ContextWrapper is what lets getPackageName and getPackageManager resolve against the
 * context given to the constructor.
 */
public class AppSignatureHelper extends ContextWrapper {
    public static final String TAG = "AppSignatureHelper";

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Returns null only when the SHA-256 digest is unavailable, and the caller skips that null.
     * The single space between package name and signature is part of the hashed input, so changing
     * it changes every code.
     */
    private static String computeSignatureHash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();
            // truncated to the first 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // 9 bytes are 72 bits, which encode to exactly 12 Base64 characters without padding.
            // Keeping the first 11 gives the fixed code length.
            return base64Hash.substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No Such Algorithm Exception", e);
            return null;
        }
    }

    /**
     * Never returns null. An app with one signing certificate yields a list of one code.
     */
    public final ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();

        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String hash = computeSignatureHash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                }
            }
        } catch (Exception e) {
            // Catches every exception, not just a missing package. Any codes added before the
            // failure stay in the returned list.
            Log.e(TAG, "Package not found", e);
        }

        return appCodes;
    }

}
