/*
 * Names each outcome the library reports and pairs every constant with a fixed int that getCode
 * returns. Constants are grouped by name prefix, such as READ_OTP_, RESPONSE_CODE_ and
 * SERVER_ERROR_, but the numbers do not follow declaration order: READ_OTP_TIMEOUT is 15 and comes
 * after NUMBER_LIMIT_EXCEEDED at 60. Each constant has a distinct code, so a code identifies one
 * constant, but finding it from an int means scanning values().
 */
package com.lanvemex.sendotpandroid.library.roots;

/**
 * All the response codes and errors are enumerated here
 */

public enum SendOTPResponseCode {
    NO_INTERNET_CONNECTED(31),
    SMS_SUCCESSFUL_SEND_TO_NUMBER(32),
    DIRECT_VERIFICATION_FAILED_SMS_SUCCESSFUL_SEND_TO_NUMBER(33),
    DIRECT_VERIFICATION_SUCCESSFUL_FOR_NUMBER(34),
    OTP_VERIFIED(35),
    SERVER_ERROR(36),
    SYNTAX_CHANGE_ON_API(37),
    UNKNOWN_BEHAVIOUR (38),
    NO_OTP_FOUND(39),
    INVALID_NUMBER_ENTERED(40),

    NUMBER_LIMIT_EXCEEDED(60),
    READ_OTP_TIMEOUT(15),
    READ_OTP_API_NOT_CONNECTED(17),
    READ_OTP_NETWORK_ERROR(7),
    READ_OTP_ERROR(13),
    READ_OTP_CANCELED(16),
    READ_OTP_SUCCESS(20),
    READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP(21),
    /**
     * In each RESPONSE_CODE_ constant, the number in the name equals its code.
     */
    RESPONSE_CODE_201(201),
    RESPONSE_CODE_400(400),
    RESPONSE_CODE_404(404),
    RESPONSE_CODE_401(401),
    RESPONSE_CODE_403(403),
    RESPONSE_CODE_500(500),
    /*
    *These error codes are server side error codes
    * */

    SERVER_ERROR_AUTH_KEY_MISSING(211),
    SERVER_ERROR_TEMPLATE_OR_CAMPAIGN_ID_MISSING(212),
    SERVER_ERROR_NUMBER_NOT_FOUND(213),
    SERVER_ERROR_INVALID_OTP_EXPIRY(214),
    SERVER_ERROR_OTP_EXPIRY_OUT_OF_LIMIT(215),
    SERVER_ERROR_INVALID_JSON_EXTRA_PARAM(216),
    SERVER_ERROR_OTP_SHOULD_BE_NUMERIC(217),
    SERVER_ERROR_OTP_LENGTH_SHOULD_BE_IN_4_10(218),
    SERVER_ERROR_NO_OTP_FOUND(219),
    SERVER_ERROR_USER_EXPIRED(302),
    SERVER_ERROR_USER_DISABLED(303),
    SERVER_ERROR_USER_DELETED(304),
    SERVER_ERROR_USER_IP_BLOCKED(418),

    SERVER_ERROR_INVALID_AUTH_KEY(41),
    SERVER_ERROR_INVALID_OTP(42),
    SERVER_ERROR_LAST_OTP_REQUEST_ON_THIS_NUMBER_IS_INVALID(43),
    SERVER_ERROR_ALREADY_VERIFIED(44),
    SERVER_ERROR_OTP_EXPIRED(45),
    SERVER_ERROR_OTP_NOT_VERIFIED(46),
    SERVER_ERROR_INVALID_MOBILE_NUMBER(47),
    SERVER_ERROR_NO_REQUEST_FOUND(48),
    SERVER_ERROR_MAX_RETRY_COUNT_EXCEEDED(49);

    /**
     * Fixed at declaration and unrelated to ordinal(), so store or compare this value rather than
     * ordinals.
     */
    private final int code;
    SendOTPResponseCode(int code){
        this.code=code;
    }

    /**
     * The only way to read the number; the name and ordinal never give it.
     */
    public final int getCode(){
        return code;
    }
}
