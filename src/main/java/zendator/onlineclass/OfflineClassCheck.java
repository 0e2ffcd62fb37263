/*
 * Keeps a list of pending class records in one SharedPreferences entry, stored as a JSON array of
 * string-to-string objects. Each record holds a class name, user ID, class ID, date-time, user
 * number and amount. add1 and remove1 each read the whole list through get1, change it in memory
 * and write the full list back through arrayList_to_json_string, so the stored entry is replaced
 * each time rather than patched. The static sharedpreferences_Session field is reassigned by every
 * call that reads or writes, so it only holds whatever the last call opened.
 */
package zendator.onlineclass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineClassCheck {

    /**
     * Each method that uses this assigns it first, so no method depends on a value left by an
     * earlier call.
     */
    public static SharedPreferences sharedpreferences_Session;
    public static final String PREFERENCES_Session ="SessionClass";
    /**
     * Key of the single string entry that holds the whole JSON array.
     */
    public final static String Share_ClassCheckOffline ="ClassCheckOfflinee";


    public final static String key_ClassName = "ClassName";
    public final static String key_UserID = "UserID";
    public final static String key_ClassID = "ClassID";
    public final static String key_DateTime = "DateTime";
    public final static String key_UserNo = "UserNo";
    public final static String key_Amount = "Amount";

    /**
     * Appends without checking for duplicates, so the same class and user can be stored more than
     * once; remove1 then drops all such copies together. apply updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    public static void add1(Context mContext, String ClassID, String USerId, String DateTime,String UserNo,String Amount,String ClassName) {
        String value = "";
        ArrayList<HashMap<String, String>> mArraylist = get1(mContext);
        HashMap<String, String> map = new HashMap<>();

        map.put(key_ClassName, ClassName);
        map.put(key_UserID, USerId);
        map.put(key_ClassID, ClassID);
        map.put(key_DateTime, DateTime);
        map.put(key_UserNo, UserNo);
        map.put(key_Amount, Amount);
        mArraylist.add(map);

        value = arrayList_to_json_string(mArraylist);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ClassCheckOffline, value);
        editor.apply();

    }


    /**
     * Keeps a record unless both its class ID and its user ID match. For example, removing class
     * "7" for user "3" still keeps a class "7" record for user "4". Both arguments must be
     * non-null because equals is called on them. Records missing either key are kept.
     */
    public static void remove1(Context mContext, String ClassID,String USerId) {
        String value = "";
        ArrayList<HashMap<String, String>> mArraylist = get1(mContext);
        ArrayList<HashMap<String, String>> mArraylistNew = new ArrayList<>();
        for (int i = 0; i < mArraylist.size(); i++) {
            HashMap<String, String> map = mArraylist.get(i);

            String uid = map.get(key_UserID);

            if (!ClassID.equals(map.get(key_ClassID)) || !USerId.equals(uid)) {
                mArraylistNew.add(map);
            }
        }
        value = arrayList_to_json_string(mArraylistNew);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ClassCheckOffline, value);
        editor.apply();
    }

    /**
     * Rebuilds the list from the stored JSON and returns an empty list when nothing is stored. If
     * a JSONException occurs partway through, the records parsed before it are returned and the
     * rest are dropped.
     */
    public static ArrayList<HashMap<String, String>> get1(Context mContext) {
        String value = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_ClassCheckOffline))
            value = sharedpreferences_Session.getString(Share_ClassCheckOffline, "");
        ArrayList<HashMap<String, String>> mArraylist = new ArrayList<>();
        if (!value.equals("") || value.equals("null")) {
            try {
                JSONArray mainArray = new JSONArray(value);
                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject mainObject = mainArray.getJSONObject(i);
                    Iterator<String> iter = mainObject.keys();
                    HashMap<String, String> map = new HashMap<>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // arrayList_to_json_string stores every value as a string, so each value
                        // is read back as a String.
                        String val = (String) mainObject.get(key);
                        map.put(key, val);
                    }
                    mArraylist.add(map);
                }
            } catch (JSONException e) {
            }

        }
        return mArraylist;
    }


    /**
     * Turns each map into a JSON object and the list into a JSON array string, keeping the list
     * order.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> data) {
        JSONArray jsonArray = new JSONArray();
        for (Map<String, String> m : data) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry e : m.entrySet()) {
                String key = (String) e.getKey();
                String val = (String) e.getValue();
                try {
                    // JSONObject.put with a null value removes the key, so a null field is missing
                    // from the stored text and get1 returns a map without that key.
                    jsonObject.put(key, val);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        String StrinfJsonArray = jsonArray.toString();
        return  StrinfJsonArray;
    }
}
