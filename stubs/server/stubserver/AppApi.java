// Stand-in for the app's own API server (applicant/... and userapplication/... under /api/): applicants
// and applications kept in memory, seeded with the applicants of stubserver/data.json.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class AppApi {

    static final int OFFICER = 2;

    /** The keys of one application as read_one.php answers it. */
    private static final String[] DETAIL_KEYS = {"id", "applicant_id", "latitude", "longitude", "village_id", "village_name",
            "gp_id", "gp_name", "circle_id", "circle_name", "thana_id", "thana_name", "district_id", "district_name",
            "cd_block_id", "cd_block_name", "tehsil_id", "tehsil_name", "mouza_id", "mouza_name", "fd_division_id",
            "fd_division_name", "fd_range_id", "fd_range_name", "fd_section_id", "fd_section_name", "fd_beat_id",
            "fd_beat_name", "fd_block_id", "fd_block_name", "khata_number", "plot_number", "crow_flies_dist", "road_dist",
            "ps_dist", "hospital_dist", "atm_dist", "hotel_dist", "unique_id", "application_date", "created_on", "update_on",
            "approval_status", "approval_date", "report_generated", "report_path", "purpose", "idproof_type", "idproof_no",
            "idproof_pic", "status", "approved_by", "inside_forest", "fb_type", "thana_no", "mobileno", "firstname",
            "middlename", "surname", "ror_owner", "ror_land_type", "ror_area", "ror_area_acre"};

    /** The keys of the profile login.php answers with. */
    private static final String[] PROFILE_KEYS = {"firstname", "middlename", "surname", "fathername", "mothername",
            "permanent_aadr", "mobileno", "emailid", "gender", "rel_status", "orgName", "status", "applicantid", "usertype",
            "pincode", "districtid"};

    /** Keys read_one.php fills from the applicant's record. */
    private static final List<String> OWNER_KEYS = Arrays.asList("mobileno", "firstname", "middlename", "surname");

    /** Request keys of an application stored under the names read_one.php answers with. */
    private static final String[][] RENAMED = {{"rorOwner", "ror_owner"}, {"rorLandType", "ror_land_type"},
            {"rorArea", "ror_area"}, {"rorAreaAcre", "ror_area_acre"}};

    private final Map<String, Map<String, Object>> applicants = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> applications = new LinkedHashMap<>();
    private int nextApplicant = 1;
    private int nextApplication = 1;

    AppApi(Map<String, Object> data) {
        for (Object seed : list(data.get("applicants"))) {
            Map<String, Object> applicant = new LinkedHashMap<>(map(seed));
            applicant.put("usertype", toInt(applicant.get("usertype"), 3));
            applicants.put(str(applicant.get("applicantid")), applicant);
            nextApplicant = Math.max(nextApplicant, toInt(applicant.get("applicantid"), 0) + 1);
        }
    }

    Object handle(String path, StubServer.Req req) {
        Map<String, Object> body = req.json();
        switch (path) {
            case "applicant/chk_mob.php":
                return byMobile(str(body.get("mobileno"))) != null ? general(true, null, "Mobile number is registered")
                        : general(false, "This mobile number is not registered. Please register first.", null);
            case "applicant/create.php":
                return register(body);
            case "applicant/login.php":
                return login(str(body.get("mobileno")));
            case "userapplication/create.php":
                return createApplication(body);
            case "userapplication/read.php":
                return readApplications(body);
            case "userapplication/read_one.php":
                return readOne(toInt(body.get("serialid"), 0));
            case "userapplication/approve.php":
                return approve(toInt(body.get("serialid"), 0), str(body.get("approved_by")), str(body.get("status")));
            default:
                return null;
        }
    }

    private Object register(Map<String, Object> body) {
        String mobile = str(body.get("mobileno"));
        String firstName = str(body.get("firstname"));
        if (mobile == null || !mobile.matches("\\d{10}")) return general(false, "Please enter a valid 10 digit mobile number.", null);
        if (firstName == null || firstName.trim().isEmpty()) return general(false, "Please enter the first name.", null);
        if (byMobile(mobile) != null) return general(false, "This mobile number is already registered.", null);
        Map<String, Object> applicant = new LinkedHashMap<>(body);
        String id = String.valueOf(nextApplicant++);
        applicant.put("applicantid", id);
        applicant.put("status", "1");
        applicant.put("usertype", toInt(body.get("usertype"), 3));
        applicants.put(id, applicant);
        return general(true, null, "Registration successful");
    }

    private Object login(String mobile) {
        Map<String, Object> applicant = byMobile(mobile);
        if (applicant == null) {
            return obj("status", false, "error_message", "No user is registered with this mobile number.");
        }
        Map<String, Object> post = new LinkedHashMap<>();
        for (String key : PROFILE_KEYS) post.put(key, applicant.get(key));
        post.put("message", "Login successful");
        return obj("status", true, "error_message", "", "post", post);
    }

    private Object createApplication(Map<String, Object> body) {
        String applicantId = str(body.get("applicant_id"));
        if (applicantId == null || !applicants.containsKey(applicantId)) return general(false, "Unknown applicant.", null);
        if (!isNumber(body.get("latitude")) || !isNumber(body.get("longitude"))) return general(false, "The location is missing.", null);
        Map<String, Object> application = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : body.entrySet()) application.put(field.getKey(), str(field.getValue()));
        for (String[] names : RENAMED) application.put(names[1], application.remove(names[0]));
        int id = nextApplication++;
        String now = now();
        application.put("id", String.valueOf(id));
        application.put("inside_forest", toInt(body.get("inside_forest"), 0) == 1);
        application.put("application_date", now);
        application.put("created_on", now);
        application.put("update_on", now);
        application.put("status", "pending");
        application.put("approval_status", false);
        application.put("report_generated", false);
        applications.put(id, application);
        return general(true, null, "Application submitted");
    }

    /** A citizen's own applications or, for an officer, everyone's; newest first, limitval rows of page offsetval (0 first). */
    private Object readApplications(Map<String, Object> body) {
        Map<String, Object> applicant = applicants.get(str(body.get("applicantid")));
        if (applicant == null) return obj("status", false, "error_message", "Unknown applicant.");
        boolean officer = toInt(applicant.get("usertype"), 3) == OFFICER;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> application : applications.values()) {
            if (officer || applicant.get("applicantid").equals(application.get("applicant_id"))) rows.add(0, application);
        }
        int limit = Math.max(1, toInt(body.get("limitval"), 10));
        int page = Math.max(0, toInt(body.get("offsetval"), 0));
        int from = page * limit;
        if (page > 0 && from >= rows.size()) return obj("status", false, "error_message", "No more applications.");
        List<Object> post = new ArrayList<>();
        for (Map<String, Object> application : rows.subList(Math.min(from, rows.size()), Math.min(from + limit, rows.size()))) {
            Map<String, Object> owner = applicants.get(application.get("applicant_id"));
            post.add(obj("id", application.get("id"), "firstname", owner.get("firstname"), "middlename", owner.get("middlename"),
                    "surname", owner.get("surname"), "mobileno", owner.get("mobileno"), "created_on", application.get("created_on"),
                    "status", application.get("status"), "inside_forest", application.get("inside_forest")));
        }
        return obj("status", true, "error_message", "", "post", post);
    }

    private Object readOne(int id) {
        Map<String, Object> application = applications.get(id);
        if (application == null) return obj("status", false, "error_message", "No application with this id.");
        Map<String, Object> owner = applicants.get(application.get("applicant_id"));
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : DETAIL_KEYS) {
            Object value = application.get(key);
            if (OWNER_KEYS.contains(key)) value = owner.get(key);
            if (value != null) row.put(key, value);
        }
        List<Object> post = new ArrayList<>();
        post.add(row);
        return obj("status", true, "error_message", "", "post", post);
    }

    private Object approve(int id, String officerId, String action) {
        Map<String, Object> officer = officerId == null ? null : applicants.get(officerId);
        if (officer == null || toInt(officer.get("usertype"), 3) != OFFICER) return general(false, "Only a forest officer can approve or reject.", null);
        Map<String, Object> application = applications.get(id);
        if (application == null) return general(false, "No application with this id.", null);
        if (!"pending".equals(application.get("status"))) return general(false, "The application is already " + application.get("status") + ".", null);
        boolean approved = "approve".equals(action);
        if (!approved && !"reject".equals(action)) return general(false, "Unknown action.", null);
        String now = now();
        application.put("status", approved ? "approved" : "rejected");
        application.put("approval_status", approved);
        application.put("approval_date", now);
        application.put("update_on", now);
        application.put("approved_by", officerId);
        if (approved) {
            application.put("report_generated", true);
            application.put("report_path", "forestland.example/api/reports/KYFL-" + id + ".pdf");
        }
        return general(true, null, approved ? "Application approved" : "Application rejected");
    }

    private Map<String, Object> byMobile(String mobile) {
        for (Map<String, Object> applicant : applicants.values()) {
            if (mobile != null && mobile.equals(applicant.get("mobileno"))) return applicant;
        }
        return null;
    }

    private static Map<String, Object> general(boolean status, String error, String message) {
        return obj("status", status, "error_message", error == null ? "" : error, "message", message == null ? "" : message);
    }

    static int toInt(Object value, int fallback) {
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isNumber(Object value) {
        try {
            Double.parseDouble(String.valueOf(value).trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
