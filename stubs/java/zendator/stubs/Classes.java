package zendator.stubs;

import static zendator.stubs.Backend.ACTIONS;
import static zendator.stubs.Backend.PATHS;
import static zendator.stubs.Backend.table;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's online classes: users (data/classusers.json), classes (data/classes.json),
 * who joined which class (data/classjoins.json) and the hub's pages (classhelp, noclassmsg,
 * helpline, adminaccess). A class's "today+N" date and "now+N" time (minutes) are read from the
 * day the stand-in runs. Sent SMS, notifications and started classes are kept in tables of their own.
 */
public class Classes {
    public static final Map<String, byte[]> UPLOADS = new HashMap<>();
    static final String SUCCESS = "{\"status\":\"Success\"}";

    static void register() {
        ACTIONS.put("classuserlogin", r -> {
            Map<String, Object> user = user("classuser_mobile", r.get("classuser_mobile"));
            return user == null ? "{\"status\":\"Failure\",\"msg\":\"user not found\"}" : Map.of("status", "Success", "userdata", user);
        });
        ACTIONS.put("addclassuser", Classes::addUser);
        ACTIONS.put("lastLogin", r -> set(user("classuser_id", r.get("userid")), "last_login", r.get("last_login")));
        ACTIONS.put("addappversion", r -> set(user("classuser_id", r.get("userid")), "app_version", r.get("appversion")));
        ACTIONS.put("otp", r -> record("sms", "mobile", r.get("mobile"), "otp", r.get("otp")));
        ACTIONS.put("allclassnew", Classes::classes);
        ACTIONS.put("regclass", Classes::register);
        ACTIONS.put("classattandace", r -> record("classstarts", "userid", r.get("userid"), "classid", r.get("classid")));
        ACTIONS.put("notificationsend", r -> record("classnotifications", "classid", r.get("notificationsend"), "title", r.get("title"),
                "message", r.get("message"), "type", r.get("type")));
        ACTIONS.put("classnotification", r -> record("classnotifications", "classid", r.get("classnotification"), "title", "Reminder",
                "message", "", "type", "reminder"));
        ACTIONS.put("cancelclass", r -> {
            Map<String, Object> c = find(table("classes"), "class_id", r.get("cancelclass"));
            return c == null ? "Failure" : set(c, "class_iscancel", "1".equals(c.get("class_iscancel")) ? "0" : "1");
        });
        ACTIONS.put("classjoineduser", Classes::students);
        ACTIONS.put("adminattandace", r -> Map.of("status", "Success", "attandace", String.valueOf(table("classstarts").stream()
                .filter(s -> s.get("userid").equals(r.get("userid")) && s.get("classid").equals(r.get("classid"))).count())));
        ACTIONS.put("blockclass", r -> set(join(r.get("blockclass"), r.get("userid")), "block", r.get("block")));
        ACTIONS.put("passclass", r -> set(join(r.get("passclass"), r.get("userid")), "pass", r.get("pass")));
        ACTIONS.put("paycertifees", Classes::certificateFees);
        for (String[] page : new String[][]{{"freeclasshelp", "classhelp", "category"}, {"noclassmsg", "noclassmsg", "noclassmsg"},
                {"helplineno", "helpline", "helpline"}, {"adminaccess", "adminaccess", "adminaccess"}}) {
            ACTIONS.put(page[0], r -> Map.of("status", "Success", page[2], table(page[1])));
        }
        ACTIONS.put("zoom", Classes::zoomPool);
        // Zoom: the meeting SDK's JWT, the account's OAuth token and the host's ZAK
        ACTIONS.put("sdkKey", r -> r.get("sdkKey").isEmpty() ? "" : token("{\"appKey\":\"" + r.get("sdkKey") + "\",\"mn\":\""
                + r.get("mn") + "\",\"role\":" + r.get("role") + "}"));
        // Zoom's OAuth endpoint checks the account id against the client's credentials and also
        // returns expires_in and scope, while this stub accepts any non-empty account_id, reads no
        // other parameter and returns only an access_token and a token_type.
        PATHS.put("/oauth/token", r -> r.get("account_id").isEmpty() ? "{\"reason\":\"Invalid account\"}"
                : "{\"access_token\":\"" + token("{\"account\":\"" + r.get("account_id") + "\"}") + "\",\"token_type\":\"bearer\"}");
        // Zoom issues this token only for an authorised user, while this handler reads only the
        // type parameter and always answers with a token.
        PATHS.put("/v2/users/me/token", r -> "{\"token\":\"" + token("{\"type\":\"" + r.get("type") + "\"}") + "\"}");
    }

    /**
     * Zoom verifies SDK JWTs by their HS256 signature, made with the SDK secret, while this stub's
     * tokens are unsigned: the header names alg "none" and the third part is the fixed text
     * "stub".
     */
    static String token(String payload) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        return b.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".stub";
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
        return rows.stream().filter(row -> value.equals(String.valueOf(row.get(field)))).findFirst().orElse(null);
    }

    static Map<String, Object> user(String field, String value) throws IOException {
        return value.isEmpty() ? null : find(table("classusers"), field, value);
    }

    static Map<String, Object> join(String classid, String userid) throws IOException {
        return table("classjoins").stream().filter(j -> j.get("classid").equals(classid) && j.get("userid").equals(userid))
                .findFirst().orElse(null);
    }

    static Object set(Map<String, Object> row, String field, String value) {
        if (row == null) {
            return "{\"status\":\"Failure\",\"msg\":\"not found\"}";
        }
        row.put(field, value);
        return SUCCESS;
    }

    static Object record(String name, String... fields) throws IOException {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1]);
        }
        table(name).add(row);
        return "{\"status\":\"success\"}";
    }

    /** addclassuser=0 makes an account for a new mobile; addclassuser=ID changes that user (a photo only when one comes). */
    static Object addUser(Backend.Request r) throws IOException {
        Map<String, Object> user = r.get("addclassuser").equals("0") ? null : user("classuser_id", r.get("addclassuser"));
        if (user == null) {
            if (user("classuser_mobile", r.get("classuser_mobile")) != null || r.get("classuser_mobile").isEmpty()) {
                return "{\"status\":\"Failure\",\"msg\":\"user exists\"}";
            }
            List<Map<String, Object>> users = table("classusers");
            user = new LinkedHashMap<>();
            String id = String.valueOf(users.stream().mapToLong(u -> Long.parseLong(String.valueOf(u.get("classuser_id")))).max().orElse(0) + 1);
            user.put("classuser_id", id);
            user.put("classuser_uid", "ZC" + id);
            user.put("classuser_status", "Active");
            user.put("classuser_img", "");
            users.add(user);
        }
        for (String field : new String[]{"classuser_name", "classuser_mobile", "classuser_bdate", "classuser_deviceid"}) {
            user.put(field, r.get(field));
        }
        if (r.get("classuser_img").startsWith("/upload/")) {
            user.put("classuser_img", "https://www.onlineschool.example" + r.get("classuser_img"));
        }
        return SUCCESS;
    }

    /** A class row as the user sees it: dates of today, seats taken, and whether they joined, host or are blocked or passed. */
    static Map<String, Object> row(Map<String, Object> c, String userid, String mobile) throws IOException {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : c.entrySet()) {
            Object value = field.getValue();
            if (String.valueOf(value).matches("today[+-]\\d+")) {
                value = LocalDate.now().plusDays(Long.parseLong(((String) value).substring(5).replace("+", ""))).toString();
            } else if (String.valueOf(value).matches("now[+-]\\d+")) {
                value = LocalTime.now().plusMinutes(Long.parseLong(((String) value).substring(3).replace("+", ""))).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            }
            row.put(field.getKey(), value);
        }
        String id = String.valueOf(c.get("class_id"));
        Map<String, Object> join = join(id, userid);
        row.put("class_joineduser", String.valueOf(table("classjoins").stream().filter(j -> j.get("classid").equals(id)).count()));
        row.put("class_IsRegister", join != null ? "1" : "0");
        row.put("class_IsHost", !mobile.isEmpty() && (mobile.equals(c.get("class_pteacher")) || mobile.equals(c.get("class_steacher"))) ? "1" : "0");
        row.put("class_isBlock", join != null ? join.get("block") : "0");
        row.put("class_isPass", join != null ? join.get("pass") : "0");
        return row;
    }

    /** allclassnew=USERID&mobile=MOBILE: every class, and the user's registered, hosted and volunteered ones. */
    static Object classes(Backend.Request r) throws IOException {
        List<Object> all = new ArrayList<>(), mine = new ArrayList<>(), teaching = new ArrayList<>(), volunteering = new ArrayList<>();
        String userid = r.get("allclassnew"), mobile = r.get("mobile");
        for (Map<String, Object> c : table("classes")) {
            Map<String, Object> row = row(c, userid, mobile);
            all.add(row);
            if (row.get("class_IsRegister").equals("1")) {
                mine.add(row);
            }
            if (row.get("class_IsHost").equals("1")) {
                teaching.add(row);
            }
            if (!mobile.isEmpty() && String.valueOf(c.get("class_vteacher")).contains(mobile)) {
                volunteering.add(row);
            }
        }
        return Map.of("status", "Success", "myclass", mine, "teacherclass", teaching, "volunteerclass", volunteering, "allClass", all);
    }

    /** regclass=join takes a seat of the class when one is left; regclass=unjoin gives it back. */
    static Object register(Backend.Request r) throws IOException {
        String classid = r.get("classid"), userid = r.get("userid");
        Map<String, Object> c = find(table("classes"), "class_id", classid), join = join(classid, userid);
        if (c == null || user("classuser_id", userid) == null) {
            return "{\"status\":\"Failure\",\"msg\":\"not found\"}";
        }
        if (r.get("regclass").equals("unjoin")) {
            table("classjoins").remove(join);
            return SUCCESS;
        }
        long seats = Long.parseLong(String.valueOf(c.get("class_noseats")));
        if (join == null && seats > 0 && table("classjoins").stream().filter(j -> j.get("classid").equals(classid)).count() >= seats) {
            return "{\"status\":\"Failure\",\"msg\":\"Class is full\"}";
        }
        if (join == null) {
            record("classjoins", "classid", classid, "userid", userid, "block", "0", "pass", "0");
        }
        return SUCCESS;
    }

    /** classjoineduser=CLASS: its students, each with their class attendance, certificate fee and flags per class. */
    static Object students(Backend.Request r) throws IOException {
        String classid = r.get("classjoineduser");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> j : table("classjoins")) {
            Map<String, Object> user = j.get("classid").equals(classid) ? user("classuser_id", String.valueOf(j.get("userid"))) : null;
            if (user != null) {
                Map<String, Object> row = new LinkedHashMap<>(user);
                List<Object> flags = new ArrayList<>();
                for (Map<String, Object> other : table("classjoins")) {
                    if (other.get("userid").equals(j.get("userid"))) {
                        flags.add(Map.of("classid", other.get("classid"), "classBlockStatus", other.get("block"), "classPassStatus", other.get("pass")));
                    }
                }
                row.put("classuser_rclassid1", flags);
                row.put("classuser_attandace", String.valueOf(j.getOrDefault("attandace", "0")));
                row.put("certificateFees", "1".equals(j.get("fees")) ? "yes" : "no");
                rows.add(row);
            }
        }
        return Map.of("status", rows.isEmpty() ? "Failure" : "Success", "classuser", rows);
    }

    /** paycertifees=check says whether the user's certificate fee for the class is paid; pay and delete mark it. */
    static Object certificateFees(Backend.Request r) throws IOException {
        Map<String, Object> join = join(r.get("classid"), r.get("userid"));
        switch (r.get("paycertifees")) {
            case "check":
                return join != null && "1".equals(join.get("fees")) ? "{\"status\":\"Success\",\"msg\":\"fees found\"}"
                        : "{\"status\":\"Failure\",\"msg\":\"fees not found\"}";
            case "pay":
                return set(join, "fees", "1");
            default:
                return set(join, "fees", "0");
        }
    }

    /** The fields of a multipart body; a file is kept under /upload/NAME and its field holds that path. */
    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            if (name.group(3) != null) {
                String path = "/upload/" + System.nanoTime() + "_" + name.group(3);
                UPLOADS.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
                value = path;
            }
            into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** testservice.php?zoom=0: the classes' meeting accounts, each named for its class (the list spells "mitting"). */
    @SuppressWarnings("unchecked")
    static Object zoomPool(Backend.Request r) throws IOException {
        List<Object> pool = new ArrayList<>();
        for (Map<String, Object> c : table("classes")) {
            Map<String, Object> account = new LinkedHashMap<>((Map<String, Object>) c.get("class_zoomdetails"));
            account.put("zoompool_name", c.get("class_title"));
            account.put("zoompool_mittinguname", account.remove("zoompool_meetinguname"));
            account.put("zoompool_mittingpass", account.remove("zoompool_meetingupass"));
            pool.add(account);
        }
        return Map.of("status", "Success", "zoomlist", pool);
    }
}
