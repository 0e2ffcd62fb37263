package zendator.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GetJsonData {
    /**
     * The rows of the array under key, each as a map of its values in text. An empty list when the
     * text is no JSON object or has no such array.
     */
    public static ArrayList<HashMap<String, String>> getData(String json, String key) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    map.put(name, row.isNull(name) ? "" : row.get(name).toString());
                }
                list.add(map);
            }
        } catch (JSONException | NullPointerException e) {
            return list;
        }
        return list;
    }
}
