/*
 * Keeps the download queue as a JSON array of string maps in one private SharedPreferences entry,
 * so queued downloads survive process restarts. Each mutator reads the whole list with getArray,
 * changes it in memory, serialises it with arrayList_to_json_string and writes it back with apply.
 * List order is queue order, and Download treats index 0 as the next job.
 */
package zendator.org;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData {

    public static final String PREFERENCES_Download = "Download";
    public static final String Share_Download = "Download";

    /**
     * Reassigned by every method; it only holds the last preferences handle fetched.
     */
    public static SharedPreferences sharedpreferences_Download;

    /**
     * Appends at the end of the queue with no duplicate check, so the same URL can be queued
     * twice.
     */
    public static void addDownload(Context context, HashMap<String, String> map){

        ArrayList<HashMap<String, String>> arrayList = getArray(context);
        arrayList.add(map);
        String str_arrayList = arrayList_to_json_string(arrayList);

        sharedpreferences_Download = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Download.edit();

        editor.putString(Share_Download, str_arrayList);
        editor.apply();
    }

    /**
     * Removes only the first entry whose URL equals str_url; later duplicates stay queued.
     */
    public static void removeDownload(Context context, String str_url){

        ArrayList<HashMap<String, String>> arrayList = getArray(context);

        for(int i=0; i<arrayList.size(); i++) {
            if (str_url.equals(arrayList.get(i).get(Book_List.Key_url))) {
                arrayList.remove(i);
                break;
            }
        }

        String str_arrayList = arrayList_to_json_string(arrayList);

        sharedpreferences_Download = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Download.edit();

        editor.putString(Share_Download, str_arrayList);
        editor.apply();
    }

    public static void removeNullURL(Context context){

        ArrayList<HashMap<String, String>> arrayList = getArray(context);

        for(int i=0; i<arrayList.size(); i++) {
            String url = "";
            try{
                // A missing URL key becomes the text "null" and is removed with the empty ones;
                // the check below also ignores case.
                url += arrayList.get(i).get(Book_List.Key_url);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (url.equals("") || url.toLowerCase().equals("null")) {
                arrayList.remove(i);
                // Steps back after a removal so the element that shifted into slot i is checked
                // too: ["", "null", "a"] leaves only "a".
                i--;
            }
        }

        String str_arrayList = arrayList_to_json_string(arrayList);

        sharedpreferences_Download = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Download.edit();

        editor.putString(Share_Download, str_arrayList);
        editor.apply();
    }

    /**
     * Each map becomes one JSON object; JSONObject.put with a null value stores no key, so null
     * values are dropped.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> arrayList) {

        JSONArray jsonArray = new JSONArray();
        for (Map<String, String> arrayMap : arrayList) {
            JSONObject jsonObject = new JSONObject();
            Set<Map.Entry<String, String>> set = arrayMap.entrySet();//arrayMap.entrySet() :  A view of the mappings contained in this map
            for (Map.Entry<String, String> entry : set) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        String jsonArrayAsString = jsonArray.toString();

        return jsonArrayAsString;
    }

    public static ArrayList<HashMap<String, String>> getArray(Context context){

        String jsonArrayAsString = "";

        sharedpreferences_Download = context.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);
        if (sharedpreferences_Download.contains(Share_Download)) {
            jsonArrayAsString = sharedpreferences_Download.getString(Share_Download, "");
        }

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

        // A missing key, an empty string or "null" all give an empty list.
        if (jsonArrayAsString.equals("") || jsonArrayAsString.equals("null")) {

        } else {
            // A JSONException stops parsing; maps read before the error are still returned.
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayAsString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();

                    Map<String, String> map = new HashMap<>();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = (String) jsonObject.get(key);
                        map.put(key, value);
                    }
                    arrayList.add((HashMap<String, String>) map);
                }
            } catch (JSONException e) {
            }
        }
        return arrayList;
    }
}
