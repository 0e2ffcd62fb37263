package zendator.stubs;

import static zendator.stubs.Backend.ACTIONS;
import static zendator.stubs.Backend.PATHS;
import static zendator.stubs.Backend.table;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's payments: the orders it opens (table orders), the payment records the app
 * reports (payments), the donations (donations), the user's classes after a paid registration, and
 * the PayU hashes its merchant key and salt give.
 */
class Payments {
    static final String KEY = "YOUR_MERCHANT_KEY", SALT = "YOUR_MERCHANT_SALT";

    static void register() {
        // rozorpay/orderid.php?generateorder=0: a new order of at least one rupee (amount in paise)
        ACTIONS.put("generateorder", r -> {
            if (Backend.compare(r.get("amount"), "100") < 0) {
                return "{\"msg\":\"Order amount less than minimum amount allowed\"}";
            }
            Map<String, Object> order = new HashMap<>(r.params);
            order.remove("generateorder");
            order.put("id", "order_" + (table("orders").size() + 1));
            order.put("status", "created");
            table("orders").add(order);
            return order;
        });
        ACTIONS.put("setdetails", r -> Classes.record("payments", fields(r, "title", "mobile", "email", "amount", "classid", "userid",
                "response", "transactionid", "issuccess", "date_time")));
        ACTIONS.put("donation", r -> Classes.record("donations", fields(r, "trans_name", "trans_email", "trans_mobile", "trans_amount",
                "trans_transid", "trans_date")));
        // webservices5.php?class=0&userid=ID: the classes as the user sees them
        ACTIONS.put("class", r -> {
            r.params.put("allclassnew", r.get("userid"));
            return Classes.classes(r);
        });
        PATHS.put("/payu.php", r -> "{\"payment_hash\":\"" + sha512(KEY + "|" + r.get("txnid") + "|" + r.get("amount") + "|"
                + r.get("productinfo") + "|" + r.get("firstname") + "|" + r.get("email") + "||||||" + SALT)
                + "\",\"payment_related_details_for_mobile_sdk_hash\":\"" + sha512(KEY + "|payment_related_details_for_mobile_sdk|"
                + r.get("user_credentials") + "|" + SALT) + "\"}");
    }

    static String[] fields(Backend.Request r, String... names) {
        String[] pairs = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            pairs[2 * i] = names[i];
            pairs[2 * i + 1] = r.get(names[i]);
        }
        return pairs;
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
