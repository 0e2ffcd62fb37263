package zendator.stubs;

import static zendator.stubs.Backend.ACTIONS;
import static zendator.stubs.Backend.table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's admin reports: the payments that the payment screens stored
 * (data/payments.json, epoch-millisecond date_time) between two dates, and the online classes'
 * users found by name or mobile, the active classes and the classes a user joined (data of Classes).
 */
class Admin {
    static void register() {
        ACTIONS.put("getdetails", Admin::payments);
        ACTIONS.put("searchuser1", r -> reply("classuser", table("classusers").stream()
                .filter(u -> !r.get("search").isEmpty() && (has(u, "classuser_name", r.get("search")) || has(u, "classuser_mobile", r.get("search"))))
                .toArray()));
        ACTIONS.put("activeclass", r -> classes("classdetails", c -> "active".equals(c.get("class_status")) && !"1".equals(c.get("class_IsCompleted"))));
        ACTIONS.put("classlistbyuser", r -> {
            List<Object> joined = table("classjoins").stream().filter(j -> j.get("userid").equals(r.get("userid"))).map(j -> j.get("classid")).toList();
            return classes("joinedclass", c -> joined.contains(c.get("class_id")));
        });
    }

    /** The classes that pass, each with its id, title, fee and registration's last day (today+N read). */
    static Object classes(String key, java.util.function.Predicate<Map<String, Object>> pass) throws IOException {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : table("classes")) {
            if (pass.test(c)) {
                Map<String, Object> row = Classes.row(c, "", "");
                row.keySet().retainAll(List.of("class_id", "class_title", "class_feesamount", "class_regclosedate"));
                rows.add(row);
            }
        }
        return reply(key, rows.toArray());
    }

    static boolean has(Map<String, Object> row, String field, String text) {
        return String.valueOf(row.get(field)).toLowerCase().contains(text.toLowerCase());
    }

    static Object reply(String key, Object[] rows) {
        return Map.of("status", rows.length == 0 ? "Failure" : "Success", key, rows);
    }

    /** getdetails: the payments whose date_time lies from startdate to enddate (epoch ms), as stored. */
    static Object payments(Backend.Request r) throws IOException {
        long from = Long.parseLong(r.get("startdate")), to = Long.parseLong(r.get("enddate"));
        return reply("details", table("payments").stream().filter(p -> {
            long at = Long.parseLong(String.valueOf(p.get("date_time")));
            return at >= from && at <= to;
        }).toArray());
    }
}
