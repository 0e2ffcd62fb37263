/*
 * Keeps app state in the private "Session" SharedPreferences file through static methods, with
 * three kinds of data: plain strings under fixed keys; JSON payloads from which counters and page
 * texts are picked out; and lists of string maps (favorites, recents, downloads, pinned menu)
 * stored as JSON arrays. List changes follow a read-modify-write cycle. A getArray method or
 * getPinnedMenuArray parses the stored array into an ArrayList of HashMaps. The add, remove or
 * toggle method changes that copy, and arrayList_to_json_string turns it back into text that
 * apply() stores. Most methods reassign the shared static fields mContext and
 * sharedpreferences_Session on entry, so those fields only hold whatever the latest call passed.
 */
package zendator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import zendator.org.Book_List;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides all share preference data
 * <p/>
 */

public class MySession {

    /**
     * Set by most accessors to the Context they receive; it only carries that argument within the
     * same call and is replaced by the next call.
     */
    public static Context mContext;
    /**
     * Preferences handle for the "Session" file; nearly every method fetches it again at its start
     * instead of relying on an earlier value, so it is always assigned before use within a call.
     */
    public static SharedPreferences sharedpreferences_Session;

    /**
     * Each constant is the exact key string saved in the Session file, so changing a value leaves
     * data already stored under the old string unreachable through these accessors.
     */
    public static final String Share_AccessToken = "AccessToken";
    public static final String Share_AccessTokenTopic = "AccessTokenTopic";
    /**
     * Offline book text is written whole by setOfflineBooks and returned unparsed by
     * getOfflineBooks; the Children variant works the same under its own key.
     */
    public static final String Share_OfflineBooks = "OfflineBooks";
    public static final String Share_OfflineBooksChildren = "OfflineBooksChildren";
    /**
     * Flag stored as text; getIsRepeat treats only "1" as true.
     */
    public static final String Share_IsRepeat = "IsRepeat";
    /**
     * Flag stored as text; getisPushNoti treats only "0" as off, so an unset key reads as on.
     */
    public static final String Share_isPushNoti = "isPushNoti";

    // Sharedpreferences file name
    public static final String PREFERENCES_Session = "Session";

    /**
     * JSON whose "category" array feeds the page-text getters such as getAboutUs and getFaq; each
     * of those getters selects one entry by its sid.
     */
    public static final String Share_Statics = "Statics";
    /**
     * JSON with a "data" array, from which getTotalBooks takes the first non-empty Total_Book
     * value.
     */
    public static final String Share_StaticsInfo = "StaticsInfo";
    /**
     * Category payloads below are cached as text, one key per section; their setters store and
     * their getters return the string with no parsing in this class.
     */
    public static final String Share_CategoryResult = "CategoryResult";
    public static final String Share_CategoryResultChildren = "CategoryResultChildren";
    public static final String Share_VideoCategoryResult = "VideoCategoryResult";
    public static final String Share_AudioCategoryResult = "AudioCategoryResult";
    public static final String Share_ImageCategoryResult = "ImageCategoryResult";
    public static final String Share_ImageTagResultMindManage = "ImageTagResultMindManage";
    public static final String Share_VideoCategoryResultChildren = "VideoCategoryResultChildren";
    public static final String Share_ImageCategoryResultChildren = "ImageCategoryResultChildren";
    public static final String Share_VideoCategoryResultSocial = "VideoCategoryResultSocial";
    public static final String Share_ImageCategoryResultSocial = "ImageCategoryResultSocial";
    /**
     * Counter JSON with several sections (book_details, video_details, audio_details,
     * image_details and the child_ sections); the plain and the Children total getters both read
     * this one key.
     */
    public static final String Share_TotalResult = "TotalResult";
    /**
     * Counter JSON read by getTotalImageSocial and getTotalVideoSocial, and through them by
     * getTotalSocial.
     */
    public static final String Share_TotalResultSocial = "TotalResultSocial";

    /**
     * Counter JSON whose "daily_news" section is read by getTotalGoodnews.
     */
    public static final String Share_TotalResultGoodnews = "TotalResultGoodnews";
    /**
     * Dynamic category text, stored and returned verbatim by its setter and getter.
     */
    public static final String Share_DynamicCategoryResult = "DynamicCategoryResult";

    public static final String Share_VideoCategoryResultImpact = "VideoCategoryResultImpact";
    /**
     * Counter JSON whose "video_details" section is read by getTotalVideoImpact.
     */
    public static final String Share_TotalResultImpact = "TotalResultImpact";


    //Online Class
    public static final String Share_OnlineClassName = "OnlineClassName";
    public static final String Share_OnlineClassBirthYear = "OnlineClassBirthYear";
    public static final String Share_OnlineClassMobile = "OnlineClassMobile";
    public static final String Share_OnlineClassImage = "OnlineClassImage";
    /**
     * Raw online class JSON; getLogin parses it and reads single fields from its "userdata"
     * object.
     */
    public static final String Share_OnlineClassResult = "OnlineClassResult";
    /**
     * Month text; getDonationMonth returns "0" when this key is absent.
     */
    public static final String Share_DonationMonth = "DonationMonth";
    public static final String Share_OnlineClassReminderDialog = "OnlineClassReminderDialog";


    /**
     * JSON array of download maps, each identified by its Book_List.Key_url value; addDownload
     * keeps the newest entry first.
     */
    public static final String Share_Downloads = "Downloads";

    /**
     * No method below names Share_Youtube_Key or Share_isAutoStart; the generic set and get
     * methods accept any key string.
     */
    public static final String Share_Youtube_Key = "Youtube_Key";
    /**
     * Date text written by setShareTime; getShareTime counts whole days elapsed since it.
     */
    public static final String Share_ShareTime = "ShareTime";
    public static final String Share_isAutoStart = "isAutoStartPermission";

    /**
     * These three keys likewise have no dedicated accessor here and can be reached only through
     * set and get.
     */
    public static final String Share_InspirationalTopShare = "InspirationalTopShare";
    public static final String Share_InspirationalTopShareLog = "InspirationalTopShareLog";
    public static final String Share_PlayRegisterVideo10Sec = "PlayRegisterVideo10Sec";


    // audio favorites
    public static final String Share_AudioFavorites = "AudioFavorites";

    // video favorites and recent
    public static final String Share_VideoVideoRecentImpact = "VideoRecentImpact";
    /**
     * Video favorite lists are JSON arrays of string maps, newest first, and removal matches
     * entries on their "vid_id" value.
     */
    public static final String Share_VideoFavorites = "VideoFavorites";
    public static final String Share_VideoFavoritesChildren = "VideoFavoritesChildren";
    public static final String Share_VideoFavoritesImpact = "VideoFavoritesImpact";
    public static final String Share_VideoFavoritesSocial = "VideoFavoritesSocial";

    /**
     * JSON array of pinned menu maps, toggled one item at a time by checkPinMenu and read by
     * getPinnedMenuArray.
     */
    public static final String Share_PinnedMenu = "PinnedMenu";


    // image favorites
    public static final String Share_ImageFavorites = "ImageFavorites";
    /**
     * Image favorite lists are matched on "mid_id" when removing, the good news list on "news_id".
     */
    public static final String Share_ImageFavoritesChildren = "ImageFavoritesChildren";
    public static final String Share_ImageFavoritesSocial = "ImageFavoritesSocial";
    public static final String Share_GoodNewsFavorites = "GoodNewsFavorites";


    // book favorites and recent
    public static final String Share_Favorites = "Favorites";
    /**
     * Book favorites and recents, both the plain and the Children variants, are matched on
     * Book_List.Key_url when removing an entry.
     */
    public static final String Share_FavoritesChilder = "FavoritesChilder";
    public static final String Share_Recent = "Recent";
    public static final String Share_RecentChildren = "RecentChildren";
    /**
     * Version number kept as text; getAppVersionCode parses it into an int.
     */
    public static final String Share_AppVersion = "AppVersion";
    public static final String Share_AppVersionUserInstalled = "AppVersionUserInstalled";
    public static final String Share_isFirstTimeInpired = "isFirstTimeInpired";


    public static final String Share_LastSendedNotification = "LastSendedNotification";
    /**
     * Stored and returned as plain text by setSyncTime and getSyncTime; no format is checked.
     */
    public static final String Share_SyncTime = "SyncTime";

    /**
     * Parses the stored pinned-menu JSON array into a list of string maps, one HashMap per JSON
     * object, in stored order. An absent key, an empty string or the text "null" gives an empty
     * list. A JSONException stops parsing, but maps already added stay in the result, so a damaged
     * tail gives a shorter list rather than an error.
     */
    public static ArrayList<HashMap<String, String>> getPinnedMenuArray(Context mContext) {

        String getHash = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_PinnedMenu)) {
            getHash = sharedpreferences_Session.getString(Share_PinnedMenu, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        // Skips parsing for the empty default and the literal text "null", neither of which the
        // JSONArray constructor accepts as an array.
        if (!getHash.equals("") && !getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    // Keys of one JSON object are copied in its iteration order; a key that
                    // repeats across objects is fine because each object gets its own map.
                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        // The cast expects string values, which is what arrayList_to_json_string
                        // writes, since it only ever puts Strings.
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Toggles item_array in the pinned list, using the field named by get as the identity. The
     * first stored map whose value under that field equals item_array's value is removed; if none
     * matches, item_array is appended at the end. Example with get "id": stored [{id:1},{id:2}]
     * and item {id:2} saves [{id:1}]; item {id:3} saves [{id:1},{id:2},{id:3}]. The whole list is
     * serialised and written back in either case.
     */
    public static void checkPinMenu(Context mContext, HashMap<String, String> item_array,
                                    String get) {


        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();
        // Works on a freshly parsed copy, so nothing is stored until the editor call below.
        codeArray = getPinnedMenuArray(mContext);

        boolean isEqual = false;

        for (int i = 0; i < codeArray.size(); i++) {
            HashMap<String, String> get_datainside_array = codeArray.get(i);
            String id = get_datainside_array.get(get);
            // Every stored map needs a value under the get field, since equals is called on it;
            // the comparison is textual.
            if (id.equals(item_array.get(get))) {
                codeArray.remove(i);
                isEqual = true;
                // Stops after the first match and so avoids index shifts after remove; a second
                // map with the same id further down stays pinned.
                break;
            }
        }
        // Appending puts newly pinned items last, unlike the favorites lists, which put new items
        // first.
        if (!isEqual) {
            codeArray.add(item_array);
        }
        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        // Replaces the stored array as a whole; nothing is merged with what was stored before.
        editor.putString(Share_PinnedMenu, resultArrays_json);

        // apply() returns before the disk write completes, but the in-memory preferences already
        // hold the new array, so an immediate getPinnedMenuArray call sees it.
        editor.apply();
    }


    /**
     * Stores the version text as given under Share_AppVersion; a non-numeric value is accepted
     * here but getAppVersionCode later reads it as 0.
     */
    public static void setAppVersionCode(Context context, String date) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AppVersion, date);
        editor.apply();

    }

    /**
     * Returns the stored version as an int, and 0 when the key is absent. Example: stored "42"
     * returns 42; stored "4.2" or "" makes Integer.parseInt throw, the exception is printed and
     * the initial 0 is returned.
     */
    public static int getAppVersionCode(Context context) {
        mContext = context;
        String getHash = "0";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_AppVersion)) {
            getHash = sharedpreferences_Session.getString(Share_AppVersion, "0");
        } else {
            getHash = "0";
        }
        int gethash_int = 0;
        try {
            // A value above 2147483647 also fails to parse and falls back to 0.
            gethash_int = Integer.parseInt(getHash);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return gethash_int;
    }

    /**
     * Stores the dynamic category payload verbatim; no JSON check is made, so whatever is passed
     * is what getDynamicCategoryResult returns.
     */
    public static void setDynamicCategoryResult(Context context, String date) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_DynamicCategoryResult, date);
        editor.apply();

    }

    /**
     * Returns the stored dynamic category text, or "" when the key was never written; "" is also
     * what a stored empty string gives, so the two cases look the same.
     */
    public static String getDynamicCategoryResult(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_DynamicCategoryResult)) {
            getHash = sharedpreferences_Session.getString(Share_DynamicCategoryResult, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Stores the flag text as given. getisPushNoti treats only "0" as disabled, so a caller must
     * pass "0" to turn notifications off; any other text reads back as on.
     */
    public static void setisPushNoti(Context context, String sync_time) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_isPushNoti, sync_time);
        editor.apply();

    }


    /**
     * Generic writer for any caller-chosen key in the same Session file. The value comes before
     * the key in the parameter list. A key equal to one of the Share_ constants overwrites what
     * the dedicated setter stored.
     */
    public static void set(Context context, String sync_time, String key) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        // Stored as a String, so the generic get and the dedicated string getters can read it back
        // for the same key.
        editor.putString(key, sync_time);
        editor.apply();

    }

    /**
     * Generic reader paired with set: returns the text under key, or "" when the key is absent. An
     * unset key and a key set to "" give the same result.
     */
    public static String get(Context context, String key) {
        mContext = context;
        String getHash = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(key)) {
            getHash = sharedpreferences_Session.getString(key, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Stores the month text verbatim; getDonationMonth falls back to "0" when nothing is stored.
     */
    public static void setDonationMonth(Context context, String month) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_DonationMonth, month);
        editor.apply();

    }

    /**
     * Stores the raw counter JSON. The getTotal readers parse it again on every call instead of
     * caching a parsed form, so replacing it here changes their next results at once.
     */
    public static void setTotalResult(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_TotalResult, result);
        editor.apply();

    }

    /**
     * Stores the counter JSON that the two Social total getters parse.
     */
    public static void setTotalResultSocial(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_TotalResultSocial, result);
        editor.apply();

    }

    /**
     * Stores the counter JSON that getTotalVideoImpact parses.
     */
    public static void setTotalResultImpact(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_TotalResultImpact, result);
        editor.apply();

    }

    /**
     * Stores the counter JSON whose "daily_news" section getTotalGoodnews reads.
     */
    public static void setTotalResultGoodNews(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_TotalResultGoodnews, result);
        editor.apply();

    }


    /**
     * Stores the token text as given; getAccessToken returns "" until this has run at least once.
     */
    public static void setAccessToken(Context context, String ACCESSTOKEN) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AccessToken, ACCESSTOKEN);
        editor.apply();

    }


    /**
     * The online class profile setters each store one string verbatim under their own key; the
     * matching getters return "" while nothing is stored.
     */
    public static void setOnlineClassName(Context context, String name) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OnlineClassName, name);
        editor.apply();

    }

    public static void setOnlineClassBirthYear(Context context, String birthYear) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OnlineClassBirthYear, birthYear);
        editor.apply();

    }

    public static void setOnlineClassMobile(Context context, String mobile) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OnlineClassMobile, mobile);
        editor.apply();

    }

    public static void setOnlineClassImage(Context context, String mobile) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OnlineClassImage, mobile);
        editor.apply();

    }

    /**
     * Stores the raw online class JSON. getLogin only returns a field when this text is a JSON
     * object holding a "userdata" object.
     */
    public static void setOnlineClassResult(Context context, String name) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OnlineClassResult, name);
        editor.apply();

    }

    /**
     * Stores the topic token text read back by getAccessTokenTopic.
     */
    public static void setAccessTokenTopic(Context context, String ACCESSTOKEN) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AccessTokenTopic, ACCESSTOKEN);
        editor.apply();

    }

    /**
     * Stores the offline book JSON text whole; getOfflineBooks returns it unparsed, so any parsing
     * is left to callers.
     */
    public static void setOfflineBooks(Context context, String booksjson) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OfflineBooks, booksjson);
        editor.apply();

    }

    /**
     * Same as setOfflineBooks, kept under the separate Children key so the two collections do not
     * overwrite each other.
     */
    public static void setOfflineBooksChildren(Context context, String booksjson) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_OfflineBooksChildren, booksjson);
        editor.apply();

    }


    /**
     * Stores the flag text as given; getIsRepeat reads only "1" as true, so "true" or "yes" stored
     * here read back as false.
     */
    public static void setIsRepeat(Context context, String ACCESSTOKEN) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_IsRepeat, ACCESSTOKEN);
        editor.apply();

    }

    /**
     * Stores the sync time text verbatim; getSyncTime returns it unchanged.
     */
    public static void setSyncTime(Context context, String sync_time) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_SyncTime, sync_time);
        editor.apply();

    }

    /**
     * Records today's date, formatted by ConvertDate.getCurrentDateYMD2, as the start of the share
     * interval. getShareTime parses it back with ConvertDate.getDateFromYMD, so those two helpers
     * have to agree on the date format.
     */
    public static void setShareTime(Context context) {
        mContext = context;
        String time = ConvertDate.getCurrentDateYMD2();
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ShareTime, time);
        editor.apply();

    }

    /**
     * Returns true once 30 or more whole days have passed since the stored share date. On first
     * use, with nothing stored, it stores today and compares against today, which gives 0 days and
     * false. TimeUnit.toDays truncates, so 29 days and 23 hours count as 29 (false), and exactly
     * 30 days count as 30 (true).
     */
    public static boolean getShareTime(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_ShareTime)) {
            getHash = sharedpreferences_Session.getString(Share_ShareTime, "");
        } else {
            getHash = "";
        }

        // An empty string covers both an absent key and a stored empty value.
        if (getHash.equals("")) {
            // Persists today's date, so later calls measure from this first call; the local value
            // is then set directly instead of reading the preference again.
            setShareTime(context);
            getHash = ConvertDate.getCurrentDateYMD2();
        }

        // Now is taken from the device clock through new Date(); the stored date is parsed by the
        // ConvertDate helper.
        Date date1 = ConvertDate.getDateFromYMD(getHash);
        Date date2 = new Date();
        // Milliseconds between now and the stored date. If the stored date lies in the future,
        // diff and days are negative and the result is false.
        long diff = date2.getTime() - date1.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        // The stored date is not reset here, so once this returns true it keeps returning true
        // until setShareTime is called again.
        if (days >= 30) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the stored sync time text, or "" when none was saved.
     */
    public static String getSyncTime(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_SyncTime)) {
            getHash = sharedpreferences_Session.getString(Share_SyncTime, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Returns the stored month text with "0" as its default, unlike most getters here, which
     * default to "".
     */
    public static String getDonationMonth(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_DonationMonth)) {
            getHash = sharedpreferences_Session.getString(Share_DonationMonth, "0");
        } else {
            getHash = "0";
        }
        return getHash;
    }

    /**
     * Returns the stored token, or "" when none was saved; callers can test for "" to find that no
     * token exists yet.
     */
    public static String getAccessToken(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_AccessToken)) {
            getHash = sharedpreferences_Session.getString(Share_AccessToken, "");
        } else {
            getHash = "";
        }
        return getHash;
    }


    /**
     * The online class getters return the text their setter stored, or "" when that setter has not
     * run.
     */
    public static String getOnlineClassName(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OnlineClassName)) {
            getHash = sharedpreferences_Session.getString(Share_OnlineClassName, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getOnlineClassBirthYear(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OnlineClassBirthYear)) {
            getHash = sharedpreferences_Session.getString(Share_OnlineClassBirthYear, "");
        } else {
            getHash = "";
        }
        return getHash;
    }


    public static String getOnlineClassMobile(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OnlineClassMobile)) {
            getHash = sharedpreferences_Session.getString(Share_OnlineClassMobile, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getOnlineClassImage(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OnlineClassImage)) {
            getHash = sharedpreferences_Session.getString(Share_OnlineClassImage, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Reads one field, named by key, from the "userdata" object of the stored online class JSON.
     * Any JSONException (from an absent or empty stored value, a missing "userdata" object or a
     * missing key) is printed, and "" is returned. Android's org.json getString returns a JSON
     * null as the text "null", and the check below turns that into "".
     */
    public static String getLogin(Context context, String key) {
        mContext = context;
        String strName = "";
        String strOnlineClassResult = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OnlineClassResult)) {
            strOnlineClassResult = sharedpreferences_Session.getString(Share_OnlineClassResult, "");
        } else {
            strOnlineClassResult = "";
        }

        try {
            // An empty stored string is not valid JSON, so a missing online class result always
            // ends in the catch block with "" returned.
            JSONObject jsonObjectt = new JSONObject(strOnlineClassResult);
            // strName starts as "", so on success the concatenation leaves exactly the field
            // value, and on an exception it stays "".
            strName = strName + jsonObjectt.getJSONObject("userdata").getString(key);

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // The lowercase comparison also drops a real value spelled "NULL" or "Null", so any
        // capitalisation of null becomes "".
        if (strName.toLowerCase().equals("null")) {
            strName = "";
        }
        return strName;
    }

    /**
     * Returns the topic token text, or "" when unset.
     */
    public static String getAccessTokenTopic(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_AccessTokenTopic)) {
            getHash = sharedpreferences_Session.getString(Share_AccessTokenTopic, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Returns the offline book JSON text as stored, or "" when none was saved; no parsing happens
     * here.
     */
    public static String getOfflineBooks(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OfflineBooks)) {
            getHash = sharedpreferences_Session.getString(Share_OfflineBooks, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Children counterpart of getOfflineBooks, reading its own key.
     */
    public static String getOfflineBooksChildren(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_OfflineBooksChildren)) {
            getHash = sharedpreferences_Session.getString(Share_OfflineBooksChildren, "");
        } else {
            getHash = "";
        }
        return getHash;
    }


    /**
     * Returns false only when the stored text is exactly "0". An absent key defaults to "1", and
     * any other text, including "" or "false", gives true.
     */
    public static boolean getisPushNoti(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_isPushNoti)) {
            getHash = sharedpreferences_Session.getString(Share_isPushNoti, "1");
        } else {
            getHash = "1";
        }
        if (getHash.equals("0")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Stores the static pages JSON. The page-text getters parse it on each call and select entries
     * by sid, so a new payload takes effect on their next call.
     */
    public static void setStatics(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Statics, result);
        editor.apply();

    }

    /**
     * Stores the JSON whose "data" array getTotalBooks reads.
     */
    public static void setStaticsInfo(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_StaticsInfo, result);
        editor.apply();

    }

    /**
     * The category setters below store their JSON text verbatim under separate keys, and the
     * matching getters return it unchanged, so these keys act as a text cache for each section.
     */
    public static void setCategoryResult(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_CategoryResult, result);
        editor.apply();

    }

    public static void setCategoryResultChildren(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_CategoryResultChildren, result);
        editor.apply();

    }

    public static void setVideoCategoryResult(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoCategoryResult, result);
        editor.apply();

    }

    public static void setVideoCategoryResultChildren(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoCategoryResultChildren, result);
        editor.apply();

    }

    public static void setVideoCategoryResultSocial(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoCategoryResultSocial, result);
        editor.apply();

    }

    public static void setVideoCategoryResultImpact(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoCategoryResultImpact, result);
        editor.apply();

    }

    /**
     * Stores the image tag text under Share_ImageTagResultMindManage; getImageTagResultMindManage
     * returns it unchanged.
     */
    public static void setImageTagResultMindManage(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageTagResultMindManage, result);
        editor.apply();

    }

    public static void setAudioCategoryResult(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AudioCategoryResult, result);
        editor.apply();

    }

    public static void setImageCategoryResult(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageCategoryResult, result);
        editor.apply();

    }

    public static void setImageCategoryResultChildren(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageCategoryResultChildren, result);
        editor.apply();

    }

    public static void setImageCategoryResultSocial(Context context, String result) {
        mContext = context;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageCategoryResultSocial, result);
        editor.apply();

    }


    /**
     * The category getters return the cached text, or "" when the key is absent; callers get ""
     * both for a missing key and for a stored empty string.
     */
    public static String getCategoryResult(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_CategoryResult)) {
            getHash = sharedpreferences_Session.getString(Share_CategoryResult, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getCategoryResultChildren(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_CategoryResultChildren)) {
            getHash = sharedpreferences_Session.getString(Share_CategoryResultChildren, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getVideoCategoryResult(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_VideoCategoryResult)) {
            getHash = sharedpreferences_Session.getString(Share_VideoCategoryResult, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getVideoCategoryResultChildren(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_VideoCategoryResultChildren)) {
            getHash = sharedpreferences_Session.getString(Share_VideoCategoryResultChildren, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getVideoCategoryResultSocial(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_VideoCategoryResultSocial)) {
            getHash = sharedpreferences_Session.getString(Share_VideoCategoryResultSocial, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getVideoCategoryResultImpact(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_VideoCategoryResultImpact)) {
            getHash = sharedpreferences_Session.getString(Share_VideoCategoryResultImpact, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getImageTagResultMindManage(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_ImageTagResultMindManage)) {
            getHash = sharedpreferences_Session.getString(Share_ImageTagResultMindManage, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getAudioCategoryResult(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_AudioCategoryResult)) {
            getHash = sharedpreferences_Session.getString(Share_AudioCategoryResult, "");
        } else {
            getHash = "";
        }
        return getHash;
    }


    /**
     * Returns true only when the stored flag is exactly "1"; an absent key, "", "0", "true" or any
     * other text gives false.
     */
    public static boolean getIsRepeat(Context context) {
        mContext = context;
        boolean isRepeat = false;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_IsRepeat)) {
            getHash = sharedpreferences_Session.getString(Share_IsRepeat, "");
        } else {
            getHash = "";
        }

        if (getHash.equals("1")) {
            isRepeat = true;
        } else {
            isRepeat = false;
        }
        return isRepeat;
    }

    public static String getImageCategoryResult(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_ImageCategoryResult)) {
            getHash = sharedpreferences_Session.getString(Share_ImageCategoryResult, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getImageCategoryResultChildren(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_ImageCategoryResultChildren)) {
            getHash = sharedpreferences_Session.getString(Share_ImageCategoryResultChildren, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    public static String getImageCategoryResultSocial(Context context) {
        mContext = context;
        String getHash = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_ImageCategoryResultSocial)) {
            getHash = sharedpreferences_Session.getString(Share_ImageCategoryResultSocial, "");
        } else {
            getHash = "";
        }
        return getHash;
    }

    /**
     * Scans the "category" array of the stored Statics JSON for the first entry whose sid is "1"
     * and returns its details text. It returns "" when nothing is stored, when there is no
     * "category" array, or when no entry has that sid. Each entry visited must have sid, details
     * and page_name: if one lacks any of them, getString throws, the loop ends, the exception is
     * printed, and a later matching entry is never reached.
     */
    public static String getAboutUs(Context context) {
        mContext = context;
        String getHash = "";
        String aboutus = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            // Skips parsing when nothing is stored, since an empty string is not valid JSON.
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        // getString turns a numeric sid such as 1 into the text "1", so the
                        // textual comparison below matches sids stored as numbers or as strings.
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("1")) {
                            aboutus = details;
                            // The first matching sid wins; later entries with the same sid are
                            // ignored.
                            break;
                        }
                    }
                }            // end if area  		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return aboutus;
    }

    /**
     * Returns one counter from the "book_details" object of the stored TotalResult JSON, chosen by
     * value: 1 Total, 2 Total_View, 3 Total_Shared. Any other value, a missing section or counter,
     * or a parse error gives "". Example: stored
     * {"book_details":{"Total":"120","Total_View":"900"}} with value 2 returns "900"; value 3
     * throws for the missing Total_Shared and returns "".
     */
    public static String getTotalBook(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }
        // Logs the whole stored payload at error level on every call, which makes this the one
        // book total reader that shows the raw JSON in the log.
        Log.e("Result", "-" + getHash);

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("book_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("book_details");

                    // The value selector is a plain integer code; the getTotalChildren comment
                    // spells out 1 total, 2 view, 3 share, 4 download.
                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Same selection as getTotalBook, applied to the "video_details" section of the TotalResult
     * JSON; only values 1 to 3 are recognised, so 4 returns "".
     */
    public static String getTotalVideo(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("video_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("video_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }


    /**
     * Same selection over the "audio_details" section of the TotalResult JSON, values 1 to 3;
     * there is no audio aggregate here that sums it with other media.
     */
    public static String getTotalAudio(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("audio_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("audio_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads "image_details" from the TotalResult JSON. Unlike the book, video and audio readers,
     * it also accepts value 4 for Total_download. Example:
     * {"image_details":{"Total_download":"33"}} with value 4 gives "33".
     */
    public static String getTotalImage(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("image_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("image_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    } else if (value == 4) {
                        total = book_details.getString("Total_download");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads the "child_Book_details" section from the same TotalResult payload as getTotalBook,
     * not from a separate children key; values 1 to 3 only. It also logs the whole payload, as
     * getTotalBook does.
     */
    public static String getTotalBookChildren(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }
        Log.e("Result", "-" + getHash);

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("child_Book_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("child_Book_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads "child_video_details" from the TotalResult payload, values 1 to 3; getTotalChildren
     * adds its result to the book and image children counts.
     */
    public static String getTotalVideoChildren(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("child_video_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("child_video_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads "child_Image_details" from the TotalResult payload and, like getTotalImage, accepts
     * value 4 for Total_download.
     */
    public static String getTotalImageChildren(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResult)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResult, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("child_Image_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("child_Image_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    } else if (value == 4) {
                        total = book_details.getString("Total_download");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads "image_details" from the separate TotalResultSocial payload, so the section name
     * matches getTotalImage but the numbers come from a different stored JSON; values 1 to 4.
     */
    public static String getTotalImageSocial(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResultSocial)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResultSocial, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("image_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("image_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    } else if (value == 4) {
                        total = book_details.getString("Total_download");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }

    /**
     * Reads "video_details" from the TotalResultSocial payload; values 1 to 4, so social video,
     * unlike plain video, supports the download counter.
     */
    public static String getTotalVideoSocial(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResultSocial)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResultSocial, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("video_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("video_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    } else if (value == 4) {
                        total = book_details.getString("Total_download");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }


    /**
     * Reads "video_details" from the TotalResultImpact payload with values 1 to 4; getTotalImpact
     * wraps it.
     */
    public static String getTotalVideoImpact(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResultImpact)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResultImpact, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("video_details")) {
                    JSONObject book_details = jsonObject.getJSONObject("video_details");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    } else if (value == 4) {
                        total = book_details.getString("Total_download");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }


    /**
     * Reads the "daily_news" section of the TotalResultGoodnews payload; values 1 to 3 are
     * recognised, and 4 returns "".
     */
    public static String getTotalGoodnews(Context context, int value) {
        mContext = context;
        String getHash = "";
        String total = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_TotalResultGoodnews)) {
            getHash = sharedpreferences_Session.getString(Share_TotalResultGoodnews, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("daily_news")) {
                    JSONObject book_details = jsonObject.getJSONObject("daily_news");

                    if (value == 1) {
                        total = book_details.getString("Total");
                    } else if (value == 2) {
                        total = book_details.getString("Total_View");
                    } else if (value == 3) {
                        total = book_details.getString("Total_Shared");
                    }
                }

            }                    // end if area 
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return total;
    }


    /**
     * Sums the book, video and image children counters for the same value and returns the sum as
     * text. Each part that is empty or non-numeric counts as 0 after its NumberFormatException is
     * printed. Example: value 1 with parts "12", "5" and "" returns "17". Value 4 returns only the
     * image download count, because the book and video children readers give "" for 4.
     */
    public static String getTotalChildren(Context context, int value) {
        /**
         * 1 for total, 2 for view, 3-share, 4-download
         */
        mContext = context;
        String getHash = "", getHashBook = "", getHashVideo = "", getHashImage = "";
        int totalbook = 0, totalvideo = 0, totalimage = 0;


        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        // Passes mContext, which equals context after the assignment above; each part re-reads and
        // re-parses the TotalResult JSON.
        getHashBook = getTotalBookChildren(mContext, value);
        try {
            // A part above 2147483647 or with spaces fails parseInt and counts as 0, like an empty
            // part.
            totalbook = Integer.parseInt(getHashBook);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        getHashVideo = getTotalVideoChildren(mContext, value);
        try {
            totalvideo = Integer.parseInt(getHashVideo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        getHashImage = getTotalImageChildren(mContext, value);
        try {
            totalimage = Integer.parseInt(getHashImage);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // The sum uses int arithmetic and is turned back into text by concatenating it with "".
        getHash = "" + (totalbook + totalvideo + totalimage);

        return getHash;
    }

    /**
     * Adds the social video and social image counters for the same value. Both readers support 1
     * to 4, so value 4 totals downloads from both. Empty or non-numeric parts count as 0; for
     * example "7" and "x" give "7".
     */
    public static String getTotalSocial(Context context, int value) {
        /**
         * 1 for total, 2 for view, 3-share, 4-download
         */
        mContext = context;
        String getHash = "", getHashVideo = "", getHashImage = "";
        int totalvideo = 0, totalimage = 0;


        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);


        getHashVideo = getTotalVideoSocial(mContext, value);
        try {
            totalvideo = Integer.parseInt(getHashVideo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        getHashImage = getTotalImageSocial(mContext, value);
        try {
            totalimage = Integer.parseInt(getHashImage);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        getHash = "" + (totalvideo + totalimage);

        return getHash;
    }


    /**
     * Returns the impact video counter after a round trip through int parsing: "15" stays "15",
     * "015" becomes "15", and "" or " 15" becomes "0", so callers always get a decimal integer
     * string.
     */
    public static String getTotalImpact(Context context, int value) {
        /**
         * 1 for total, 2 for view, 3-share, 4-download
         */
        mContext = context;
        String getHash = "", getHashVideo = "";
        int totalvideo = 0;


        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);


        getHashVideo = getTotalVideoImpact(mContext, value);
        try {
            totalvideo = Integer.parseInt(getHashVideo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        getHash = "" + (totalvideo);

        return getHash;
    }


    /**
     * Same lookup as getAboutUs over the Statics "category" array, returning the details of the
     * first entry whose sid is "2", or "".
     */
    public static String getDisclaimer(Context context) {
        mContext = context;
        String getHash = "";
        String disclaimer = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        // The sid is compared as text, so "2" does not match "02" or "2.0".
                        if (sid.equals("2")) {
                            disclaimer = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return disclaimer;
    }


    /**
     * Same Statics lookup, selecting the first entry with sid "3"; an entry missing details or
     * page_name before it ends the scan with "".
     */
    public static String getContactUs(Context context) {
        mContext = context;
        String getHash = "";
        String contactus = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("3")) {
                            contactus = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return contactus;
    }

    /**
     * Same Statics lookup, selecting sid "4" and returning its details text, or "" when absent.
     */
    public static String getjoinwithus(Context context) {
        mContext = context;
        String getHash = "";
        String jwus = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("4")) {
                            jwus = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jwus;
    }


    /**
     * Returns the details text of the Statics entry with sid "5"; it reads stored page text and
     * computes no figures itself.
     */
    public static String getStatistics(Context context) {
        mContext = context;
        String getHash = "";
        String statistics = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("5")) {
                            statistics = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return statistics;
    }


    /**
     * Same Statics lookup for sid "6".
     */
    public static String getContributors(Context context) {
        mContext = context;
        String getHash = "";
        String contributor = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("6")) {
                            contributor = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return contributor;
    }


    /**
     * Same Statics lookup for sid "7", returning "" when nothing is cached.
     */
    public static String getFaq(Context context) {
        mContext = context;
        String getHash = "";
        String faq = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("7")) {
                            faq = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return faq;
    }


    /**
     * Same Statics lookup for sid "8".
     */
    public static String getSubscribe(Context context) {
        mContext = context;
        String getHash = "";
        String subscribe = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("8")) {
                            subscribe = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return subscribe;
    }


    /**
     * Same Statics lookup for sid "9".
     */
    public static String getUpdates(Context context) {
        mContext = context;
        String getHash = "";
        String updates = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("9")) {
                            updates = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return updates;
    }


    /**
     * Same Statics lookup for sid "10"; because the comparison is on whole strings, "10" never
     * matches the sid "1" entry used by getAboutUs.
     */
    public static String getGoodlinks(Context context) {
        mContext = context;
        String getHash = "";
        String goodlinks = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        // equals compares whole strings, so an entry with sid "1" or "100" is not
                        // taken here.
                        if (sid.equals("10")) {
                            goodlinks = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return goodlinks;
    }


    /**
     * Same Statics lookup for sid "11".
     */
    public static String getPrivacypolicy(Context context) {
        mContext = context;
        String getHash = "";
        String privacypolicy = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("11")) {
                            privacypolicy = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return privacypolicy;
    }

    /**
     * Same Statics lookup for sid "13"; no getter here selects sid "12".
     */
    public static String getImpactLink(Context context) {
        mContext = context;
        String getHash = "";
        String statistics = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_Statics)) {
            getHash = sharedpreferences_Session.getString(Share_Statics, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {
                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("category")) {
                    JSONArray category = jsonObject.getJSONArray("category");
                    for (int j = 0; j < category.length(); j++) {
                        JSONObject categoryinfo = category.getJSONObject(j);
                        String sid = "" + categoryinfo.getString("sid");
                        String details = "" + categoryinfo.getString("details");
                        String page_name = "" + categoryinfo.getString("page_name");

                        if (sid.equals("13")) {
                            statistics = details;
                            break;
                        }
                    }
                }            // end if area 		
            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return statistics;
    }

    /**
     * Walks the "data" array of the stored StaticsInfo JSON and returns the first Total_Book value
     * that is not empty. Example: data
     * [{"Total_Book":""},{"Total_Book":"250"},{"Total_Book":"300"}] returns "250". An entry
     * without Total_Book makes getString throw; since earlier values were all empty, "" is
     * returned after the exception is printed.
     */
    public static String getTotalBooks(Context context) {
        mContext = context;
        String getHash = "";
        String totalbook = "";

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        if (sharedpreferences_Session.contains(Share_StaticsInfo)) {
            getHash = sharedpreferences_Session.getString(Share_StaticsInfo, "");
        } else {
            getHash = "";
        }

        try {
            if (!getHash.equals("")) {

                JSONObject jsonObject = new JSONObject(getHash);

                if (jsonObject.has("data")) {
                    JSONArray jarray = jsonObject.getJSONArray("data");

                    // Reset before the loop, so an empty "data" array returns "".
                    totalbook = "";
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject subdata = jarray.getJSONObject(i);

                        totalbook = "" + subdata.getString("Total_Book");
                        if (!totalbook.equals("")) {
                            break; // first non-empty value wins
                        }

                    }// for
                }            // end if area 


            }                    // end if area 


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return totalbook;
    }

    /**
     * Puts item_array at the front of the download list unless an entry with the same
     * Book_List.Key_url is already stored. The merged list is built during the scan, and on the
     * first match the method returns before writing, so the stored list, including its order,
     * stays as it was. Example: stored [B, C] and new A saves [A, B, C]; new B leaves [B, C].
     */
    public static void addDownload(Context context, HashMap<String, String> item_array) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayDownload(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();


        String item_url = item_array.get(Book_List.Key_url);

        // Adding the new item first makes the saved list newest-first.
        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            // The copy happens before the check, so the matching entry is also copied, but the
            // early return below discards the whole merged list.
            codeArray.add(getArray.get(i));

            HashMap<String, String> get_datainside_array = getArray.get(i);
            // Every stored entry needs a Key_url value, since equals is called on it.
            String id = get_datainside_array.get(Book_List.Key_url);
            if (id.equals(item_url)) // already downloaded, keep the stored list
            {
                return;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        // Reached only when no stored entry matched, so exactly one new entry is added per
        // successful call.
        editor.putString(Share_Downloads, resultArrays_json);

        editor.apply();
    }


    /**
     * Removes the first stored entry whose Key_url equals item_ID and writes the list back. When
     * nothing matches, the same list is rewritten unchanged. item_ID is the receiver of equals, so
     * stored entries without a Key_url are skipped rather than matched.
     */
    public static void removeDownload(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayDownload(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get(Book_List.Key_url);
            if (item_ID.equals(id)) // check same id
            {
                // Removing at i and breaking at once keeps the index loop valid; continuing after
                // a remove would skip the element that shifted into slot i.
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Downloads, resultArrays_json);

        editor.apply();
    }

    /**
     * Parses the stored downloads JSON array into string maps, newest first as addDownload writes
     * them. With nothing stored the list is empty; a JSONException keeps only the maps parsed
     * before it.
     */
    public static ArrayList<HashMap<String, String>> getArrayDownload(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_Downloads)) {
            getHash = sharedpreferences_Session.getString(Share_Downloads, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                // Maps added before a parse failure remain in resultArrays, because the list lives
                // outside the try block.
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Values are read back as Strings, matching what arrayList_to_json_string
                        // wrote.
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Prepends item_array to the book favorites and saves the whole list. There is no duplicate
     * check, so adding the same book twice stores two entries, and removeFavorites takes out one
     * per call. Example: stored [B] plus A saves [A, B].
     */
    public static void addFavorites(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayFavorites(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        // Adding the new item before copying the old ones is what keeps the list newest-first.
        codeArray.add(item_array);
        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        // The full merged list replaces the stored value; there is no size limit, so the list
        // grows with each add.
        editor.putString(Share_Favorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of addFavorites: prepends without a duplicate check and saves under
     * Share_FavoritesChilder.
     */
    public static void addFavoritesChildren(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayFavoritesChildren(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_FavoritesChilder, resultArrays_json);

        editor.apply();
    }


    /**
     * Removes the first book favorite whose Key_url equals item_ID, then saves; the list is
     * rewritten even when nothing matched.
     */
    public static void removeFavorites(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayFavorites(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            // Book favorites are identified by Book_List.Key_url, the same field used for
            // downloads and recents.
            String id = get_datainside_array.get(Book_List.Key_url);
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Favorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of removeFavorites, acting on the Share_FavoritesChilder list.
     */
    public static void removeFavoritesChildren(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayFavoritesChildren(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get(Book_List.Key_url);
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_FavoritesChilder, resultArrays_json);

        editor.apply();
    }

    /**
     * Returns the book favorites as string maps in stored order, newest first; nothing stored
     * gives an empty list, and a parse error keeps only the maps read before it.
     */
    public static ArrayList<HashMap<String, String>> getArrayFavorites(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_Favorites)) {
            getHash = sharedpreferences_Session.getString(Share_Favorites, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Children counterpart of getArrayFavorites, reading Share_FavoritesChilder.
     */
    public static ArrayList<HashMap<String, String>> getArrayFavoritesChildren(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_FavoritesChilder)) {
            getHash = sharedpreferences_Session.getString(Share_FavoritesChilder, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }


    /**
     * Prepends item_array to the video favorites and saves; no duplicate check is made, and
     * removeVideoFavorites later matches entries on "vid_id".
     */
    public static void addVideoFavorites(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavorites(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends item_array to the good news favorites without a duplicate check;
     * removeGoodNewsFavorites matches entries on "news_id".
     */
    public static void addGoodNewsFavorites(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayGoodNewsFavorites(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_GoodNewsFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends to the children video favorites without a duplicate check; removal matches on
     * "vid_id".
     */
    public static void addVideoFavoritesChildren(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesChildren(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesChildren, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends to the social video favorites without a duplicate check; removal matches on
     * "vid_id".
     */
    public static void addVideoFavoritesSocial(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesSocial(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesSocial, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends to the impact video favorites without a duplicate check; removal matches on
     * "vid_id".
     */
    public static void addVideoFavoritesImpact(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesImpact(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesImpact, resultArrays_json);

        editor.apply();
    }

    /**
     * Moves or inserts item_array at the front of the recent impact list, drops any stored entry
     * with the same "vid_id", and caps the list at 100 entries. Example: stored [V2, V1, V3] plus
     * V1 saves [V1, V2, V3]; with 100 stored entries and a new id, the new item and the first 99
     * are kept, and the oldest is dropped.
     */
    public static void addVideoRecentImpact(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoRecentImpact(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);

            // Both item_array and every stored entry need a "vid_id" value; the comparison is on
            // its text.
            if (!get_datainside_array.get("vid_id").equals(item_array.get("vid_id"))) // check same id
            {
                codeArray.add(getArray.get(i));
            }

            // Checked after each copy, so the saved list never exceeds 100 entries; entries
            // skipped as duplicates do not count toward the cap.
            if (codeArray.size() == 100) break;
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoVideoRecentImpact, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends item_array to the audio favorites without a duplicate check; removeAudioFavorites
     * matches entries on "aud_id".
     */
    public static void addAudioFavorites(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayAudioFavorites(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AudioFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Prepends item_array to the image favorites without a duplicate check; removal matches on
     * "mid_id".
     */
    public static void addImageFavorites(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavorites(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of addImageFavorites, saving under Share_ImageFavoritesChildren.
     */
    public static void addImageFavoritesChildren(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavoritesChildren(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }


        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavoritesChildren, resultArrays_json);

        editor.apply();
    }


    /**
     * Social counterpart of addImageFavorites, saving under Share_ImageFavoritesSocial.
     */
    public static void addImageFavoritesSocial(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavoritesSocial(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        codeArray.add(item_array);

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavoritesSocial, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes only the first entry whose "vid_id" equals item_ID, then saves; a second copy added
     * earlier by addVideoFavorites stays in the list.
     */
    public static void removeVideoFavorites(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavorites(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("vid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first good news favorite whose "news_id" equals item_ID and rewrites the list.
     */
    public static void removeGoodNewsFavorites(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayGoodNewsFavorites(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("news_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_GoodNewsFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first children video favorite matching item_ID on "vid_id" and rewrites that
     * list.
     */
    public static void removeVideoFavoritesChildren(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesChildren(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("vid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesChildren, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first social video favorite matching item_ID on "vid_id" and rewrites that list.
     */
    public static void removeVideoFavoritesSocial(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesSocial(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("vid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesSocial, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first impact video favorite matching item_ID on "vid_id"; the separate recent
     * impact list is not touched.
     */
    public static void removeVideoFavoritesImpact(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayVideoFavoritesImpact(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("vid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_VideoFavoritesImpact, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first audio favorite whose "aud_id" equals item_ID and rewrites the list.
     */
    public static void removeAudioFavorites(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayAudioFavorites(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("aud_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AudioFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first image favorite whose "mid_id" equals item_ID and rewrites the list.
     */
    public static void removeImageFavorites(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavorites(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("mid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavorites, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of removeImageFavorites, matching on "mid_id".
     */
    public static void removeImageFavoritesChildren(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavoritesChildren(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("mid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavoritesChildren, resultArrays_json);

        editor.apply();
    }

    /**
     * Social counterpart of removeImageFavorites, matching on "mid_id".
     */
    public static void removeImageFavoritesSocial(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayImageFavoritesSocial(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get("mid_id");
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_ImageFavoritesSocial, resultArrays_json);

        editor.apply();
    }

    /**
     * Returns the video favorites as string maps, newest first, parsed the same way as
     * getArrayDownload.
     */
    public static ArrayList<HashMap<String, String>> getArrayVideoFavorites(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_VideoFavorites)) {
            getHash = sharedpreferences_Session.getString(Share_VideoFavorites, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the good news favorites, newest first; each map is expected to carry a "news_id"
     * value for removal to find it.
     */
    public static ArrayList<HashMap<String, String>> getArrayGoodNewsFavorites(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_GoodNewsFavorites)) {
            getHash = sharedpreferences_Session.getString(Share_GoodNewsFavorites, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the children video favorites parsed from Share_VideoFavoritesChildren.
     */
    public static ArrayList<HashMap<String, String>> getArrayVideoFavoritesChildren(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_VideoFavoritesChildren)) {
            getHash = sharedpreferences_Session.getString(Share_VideoFavoritesChildren, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }


    /**
     * Returns the social video favorites parsed from Share_VideoFavoritesSocial.
     */
    public static ArrayList<HashMap<String, String>> getArrayVideoFavoritesSocial(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_VideoFavoritesSocial)) {
            getHash = sharedpreferences_Session.getString(Share_VideoFavoritesSocial, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the impact video favorites parsed from Share_VideoFavoritesImpact.
     */
    public static ArrayList<HashMap<String, String>> getArrayVideoFavoritesImpact(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_VideoFavoritesImpact)) {
            getHash = sharedpreferences_Session.getString(Share_VideoFavoritesImpact, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the recent impact list as addVideoRecentImpact saved it: newest first, with unique
     * "vid_id" values and at most 100 entries.
     */
    public static ArrayList<HashMap<String, String>> getArrayVideoRecentImpact(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_VideoVideoRecentImpact)) {
            getHash = sharedpreferences_Session.getString(Share_VideoVideoRecentImpact, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the audio favorites parsed from Share_AudioFavorites, newest first.
     */
    public static ArrayList<HashMap<String, String>> getArrayAudioFavorites(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_AudioFavorites)) {
            getHash = sharedpreferences_Session.getString(Share_AudioFavorites, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the image favorites parsed from Share_ImageFavorites, newest first.
     */
    public static ArrayList<HashMap<String, String>> getArrayImageFavorites(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_ImageFavorites)) {
            getHash = sharedpreferences_Session.getString(Share_ImageFavorites, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the children image favorites parsed from Share_ImageFavoritesChildren.
     */
    public static ArrayList<HashMap<String, String>> getArrayImageFavoritesChildren(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_ImageFavoritesChildren)) {
            getHash = sharedpreferences_Session.getString(Share_ImageFavoritesChildren, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the social image favorites parsed from Share_ImageFavoritesSocial.
     */
    public static ArrayList<HashMap<String, String>> getArrayImageFavoritesSocial(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_ImageFavoritesSocial)) {
            getHash = sharedpreferences_Session.getString(Share_ImageFavoritesSocial, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Prepends item_array to the recent books list with no duplicate check and no size cap, so the
     * stored JSON grows with every call. The three log lines trace sizes before and after the
     * merge; for example, 2 stored entries log "-2", "-1" and "2-3".
     */
    public static void addRecent(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayRecent(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        Log.e("Item_Array1", "-" + getArray.size());

        // The new entry goes first, so reading the list from index 0 gives the most recent book.
        codeArray.add(item_array);

        Log.e("Item_Array2", "-" + codeArray.size());

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }
        Log.e("Item_Array2", "2-" + codeArray.size());
        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Recent, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of addRecent, prepending without a cap or duplicate check and saving
     * under Share_RecentChildren.
     */
    public static void addRecentChildren(Context context, HashMap<String, String> item_array) {

        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayRecentChildren(context);

        ArrayList<HashMap<String, String>> codeArray = new ArrayList<HashMap<String, String>>();

        Log.e("Item_Array1", "-" + getArray.size());

        codeArray.add(item_array);

        Log.e("Item_Array2", "-" + codeArray.size());

        for (int i = 0; i < getArray.size(); i++) {
            codeArray.add(getArray.get(i));
        }
        Log.e("Item_Array2", "2-" + codeArray.size());
        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(codeArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_RecentChildren, resultArrays_json);

        editor.apply();
    }

    /**
     * Removes the first recent book whose Key_url equals item_ID and rewrites the list; since
     * addRecent allows repeats, later copies of that book remain.
     */
    public static void removeRecent(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayRecent(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get(Book_List.Key_url);
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_Recent, resultArrays_json);

        editor.apply();
    }

    /**
     * Children counterpart of removeRecent, acting on Share_RecentChildren.
     */
    public static void removeRecentChildren(Context context, String item_ID) {
        ArrayList<HashMap<String, String>> getArray = new ArrayList<HashMap<String, String>>();
        getArray = getArrayRecentChildren(context);

        for (int i = 0; i < getArray.size(); i++) {
            HashMap<String, String> get_datainside_array = getArray.get(i);
            String id = get_datainside_array.get(Book_List.Key_url);
            if (item_ID.equals(id)) // check same id
            {
                getArray.remove(i);
                break;
            }
        }

        //convert here arraylist to json string

        String resultArrays_json = arrayList_to_json_string(getArray);

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_RecentChildren, resultArrays_json);

        editor.apply();
    }

    /**
     * Returns the recent books as string maps, newest first, as addRecent saved them.
     */
    public static ArrayList<HashMap<String, String>> getArrayRecent(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_Recent)) {
            getHash = sharedpreferences_Session.getString(Share_Recent, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Returns the children recent list parsed from Share_RecentChildren.
     */
    public static ArrayList<HashMap<String, String>> getArrayRecentChildren(Context context) {
        String getHash = "";

        sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_RecentChildren)) {
            getHash = sharedpreferences_Session.getString(Share_RecentChildren, "");
        }

        ArrayList<HashMap<String, String>> resultArrays = new ArrayList<HashMap<String, String>>();

        if (!getHash.equals("") || getHash.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(getHash);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject2 = jsonArray.getJSONObject(i);

                    Iterator<String> keys = jObject2.keys();
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = (String) jObject2.get(key);
                        hashMap.put(key, value);
                    }
                    resultArrays.add(hashMap);

                }
            } catch (JSONException e) {
            }
        }

        return resultArrays;
    }

    /**
     * Turns a list of string maps into JSON array text, one object per map in list order, with key
     * order inside each object following HashMap iteration. Under Android's org.json, putting a
     * null value removes that key, so it is absent after a round trip. A put that throws is
     * printed and only that key is skipped. An empty list gives "[]".
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> list) {
        JSONArray resultSet = new JSONArray();

        for (Map<String, String> map : list) {
            JSONObject item = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    item.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The object is added even if some of its keys failed, so the output always has one
            // element per map.
            resultSet.put(item);
        }

        // The list readers in this class parse this text back, and the values come back as Strings
        // because only Strings were put.
        return resultSet.toString();
    }
}
