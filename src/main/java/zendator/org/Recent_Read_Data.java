/*
 * Keeps a "recently read" list on disk as one JSON array of string maps, stored under a single key
 * in a private SharedPreferences file. getArray parses that JSON into a list of maps, and
 * arrayList_to_json_string turns such a list back into JSON. addMap reads the list with getArray,
 * moves or adds the entry for one url to the end, then writes the whole list back. getLastRead
 * searches the same list by url for a saved page number. Every method reopens the preferences into
 * the shared static field before using it, so the methods can be called in any order.
 */
package zendator.org;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recent_Read_Data {
    /**
     * Shared handle that each method reassigns before use, so it only holds whatever preferences
     * file the latest call opened.
     */
    public static SharedPreferences sharedpreferences_RecentRead;
    public static final String PREFERENCES_RecentRead = "RecentRead";
    /**
     * Serves as both the preferences file name and the key of the one JSON string stored inside
     * that file.
     */
    public static final String Share_RecentRead = "RecentRead";
    public static final String Key_PageNumber = "PageNumber";

    public static void clearAll(Context context)
    {
        try
        {
            sharedpreferences_RecentRead = context.getSharedPreferences(Share_RecentRead, Context.MODE_PRIVATE);
            // clear() drops every key in the file, not only the list, and commit() writes it
            // synchronously; any exception is only printed.
            SharedPreferences.Editor editor = sharedpreferences_RecentRead.edit().clear();
            editor.commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addMap(Context context, HashMap<String,String>map)
    {
        // List order is oldest first and newest last; for example, adding B to [A, B, C] gives [A,
        // C, B].
        ArrayList<HashMap<String,String>> list=getArray(context);
        // drop any earlier entry for the same url so the new one goes to the end
        for (int i = 0; i <list.size() ; i++) {
            // Because every add removes the earlier entry for its url, each url appears at most
            // once, so stopping at the first match is enough.
            if (list.get(i).get(Book_List.Key_url).equals(map.get(Book_List.Key_url)))
            {
                list.remove(i);
                break;
            }
        }
        list.add(map);
        // The whole list is serialized and rewritten on each add, and commit() blocks until the
        // write finishes.
        String Str=arrayList_to_json_string(list);
        sharedpreferences_RecentRead = context.getSharedPreferences(Share_RecentRead, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_RecentRead.edit();
        editor.putString(Share_RecentRead, Str);
        editor.commit();
    }

    /**
     * Returns 0 when no entry has the url; if several match, the last one in the list wins because
     * the loop does not stop early.
     */
    public static int getLastRead(Context context, HashMap<String,String>map)
    {
        ArrayList<HashMap<String,String>> list=getArray(context);

        int PageNumber;
        PageNumber=0;
        for (int i = 0; i <list.size() ; i++) {
            HashMap<String,String>mapR=list.get(i);
            if (mapR.get(Book_List.Key_url).equals(map.get(Book_List.Key_url)))
            {
                try
                {
                    // A missing page key turns into the text "null", which fails to parse and
                    // gives 0, just like a non-numeric value such as "abc"; "12" gives 12.
                    PageNumber = Integer.parseInt(""+mapR.get(Key_PageNumber));
                }catch (NumberFormatException e)
                {
                    PageNumber=0;
                    e.printStackTrace();
                }

            }
        }
        return PageNumber;
    }

    public static ArrayList<HashMap<String,String>> getArray(Context context)
    {
        String RecentList="";
        sharedpreferences_RecentRead = context.getSharedPreferences(Share_RecentRead, Context.MODE_PRIVATE);
        // If the key is absent, RecentList stays empty, so the method returns an empty list.
        if (sharedpreferences_RecentRead.contains(Share_RecentRead)) {
            RecentList = sharedpreferences_RecentRead.getString(Share_RecentRead, "");
        }
        ArrayList<HashMap<String,String>> Array = new ArrayList<HashMap<String, String>>();


        // Both an empty string and the literal text "null" count as no saved data.
        if (!RecentList.equals("")&&!RecentList.equals("null"))
        {
            try {
                JSONArray jsonArray = new JSONArray(RecentList);

                for (int i = 0; i < jsonArray.length() ; i++) {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    Iterator<String> temp=jsonObject.keys();
                    HashMap<String,String> map = new HashMap<String, String>();
                    while (temp.hasNext()) {
                        String key = temp.next();
                        // Every stored value is read as a String, matching how
                        // arrayList_to_json_string writes them.
                        String value = (String) jsonObject.get(key);
                        map.put(key, value);
                    }
                    Array.add(map);
                }


            }catch (JSONException e){}
        }

        return Array;

    }

    /**
     * Each map becomes one JSON object, and list order is kept in the array; key order inside an
     * object follows HashMap iteration.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> lstMap) {

        JSONArray jsonArray = new JSONArray();

        for (Map<String, String> map : lstMap) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> mapEl : map.entrySet())
            {
                String key = mapEl.getKey();
                String value = mapEl.getValue();

                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
}
