// Stand-in for the SMS one-time-password service that the OTP library (SendOTP) talks to: /otp/send makes a
// code and "sends" it by writing the SMS to this server's log (System.out); /otp/verify checks it with its
// expiry and a retry count; /otp/resend sends the pending code again.
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * Keeps at most one pending code per number (country code plus mobile) in memory: a new send
 * replaces it, a matching verify removes it, and each mismatch counts toward three, after which
 * even the right code is refused, with expiry checked before the count. Resend keeps the same code
 * and restarts its expiry. Errors are JSON objects, which StubServer sends with status 200.
 */
final class OtpService {

    static final int INVALID_OTP = 42, OTP_EXPIRED = 45, INVALID_MOBILE = 47, NO_REQUEST = 48, MAX_RETRY = 49, BAD_LENGTH = 218;
    static final int MAX_WRONG_TRIES = 3;

    /** A code waiting to be verified. */
    private static final class Pending {
        String code, sender, message, number;
        long expiryMinutes, expiresAt;
        int wrongTries;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, String> last = new HashMap<>();

    synchronized String lastOtp(String mobile) {
        return last.get(mobile);
    }

    synchronized Object handle(String path, StubServer.Req req) {
        Map<String, Object> body = req.json();
        String mobile = str(body.get("mobile"));
        if (!path.equals("send") && !path.equals("verify") && !path.equals("resend")) return null;
        if (mobile == null || !mobile.matches("\\d{10}")) return error(INVALID_MOBILE, "Invalid mobile number");
        String number = (body.get("countryCode") == null ? "" : str(body.get("countryCode"))) + mobile;
        Pending request = pending.get(number);
        switch (path) {
            case "send":
                return send(number, mobile, body);
            case "verify":
                if (request == null) return error(NO_REQUEST, "No OTP request found for this number");
                if (System.currentTimeMillis() > request.expiresAt) return error(OTP_EXPIRED, "OTP expired");
                if (request.wrongTries >= MAX_WRONG_TRIES) return error(MAX_RETRY, "Maximum retry count exceeded");
                if (!request.code.equals(str(body.get("otp")))) {
                    request.wrongTries++;
                    return error(INVALID_OTP, "Invalid OTP");
                }
                pending.remove(number);
                return obj("type", "success", "message", "OTP verified");
            default:
                if (request == null) return error(NO_REQUEST, "No OTP request found for this number");
                request.expiresAt = System.currentTimeMillis() + request.expiryMinutes * 60000;
                sms(request);
                return obj("type", "success", "message", "OTP sent again");
        }
    }

    private Object send(String number, String mobile, Map<String, Object> body) {
        int length = AppApi.toInt(body.get("otpLength"), 4);
        if (length < 4 || length > 10) return error(BAD_LENGTH, "OTP length should be between 4 and 10");
        Pending request = new Pending();
        String given = str(body.get("otp"));
        if (given != null && !given.equals("0")) {
            request.code = given;
        } else {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < length; i++) code.append(random.nextInt(10));
            request.code = code.toString();
        }
        request.number = number;
        request.sender = str(body.get("sender"));
        request.message = body.get("message") == null ? "Your verification code is ##OTP##" : str(body.get("message"));
        request.expiryMinutes = Math.max(1, AppApi.toInt(body.get("expiry"), 3));
        request.expiresAt = System.currentTimeMillis() + request.expiryMinutes * 60000;
        pending.put(number, request);
        last.put(mobile, request.code);
        sms(request);
        return obj("type", "success", "message", "OTP sent");
    }

    private static void sms(Pending request) {
        System.out.println("SMS to " + request.number + " from " + request.sender + ": " + request.message.replace("##OTP##", request.code));
    }

    private static Object error(int code, String message) {
        return obj("type", "error", "code", code, "message", message);
    }
}
