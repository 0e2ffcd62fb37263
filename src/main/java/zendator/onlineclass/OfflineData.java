/*
 * Thin helpers over one SharedPreferences file for general session values. get reads any key
 * as-is. setToday/getToday and setClassResult/getClassResult pair each value with a "Date_" key
 * holding the day it was saved, so the value reads as empty on any later day. Login tokens are
 * kept per user under "LoginToken_" plus the user ID. setStaticSyncTime and getStaticSyncTime
 * record a timestamp that limits how often syncing runs. clear wipes every key in this file,
 * including tokens and dates.
 */
package zendator.onlineclass;

import android.content.Context;
import android.content.SharedPreferences;

import zendator.utils.ConvertDate;

public class OfflineData {
    /**
     * Reassigned by every method before use.
     */
    public static SharedPreferences sharedpreferences_General;
    public static String PREFERENCES_GENERA="Session_GENERAL";
    public static String KEY_Login="Login_offline";

    public static final String KEY_NoClassResult="NoClassResult2";
    public static final String KEY_OnlineClassHelp="OnlineClassHelp";
    public static final String KEY_HelpLineNo="HelpLineNoNew";
    public static final String KEY_AdminAccess="AdminAccess";


    public static void clear(Context mContext){

        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_General.edit();
        editor.clear();
        editor.apply();

    }


    /**
     * Writes the value and today's date in one editor, so both are applied together. For example,
     * key "HelpLineNoNew" also writes "Date_HelpLineNoNew".
     */
    public static void setToday(Context mContext,String value,String Key){

        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_General.edit();

        editor.putString(Key, value);
        editor.putString("Date_"+Key, ConvertDate.getCurrendDate());

        editor.apply();

    }

    /**
     * Returns the value only when its saved date equals today's date string from ConvertDate. A
     * value saved on an earlier day, or one whose date key is missing, yields "".
     */
    public static String getToday(Context mContext,String Key){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        String value = "";
        if(sharedpreferences_General.contains(Key)){

            String date = sharedpreferences_General.getString("Date_"+Key, "");
            if (date.equals(ConvertDate.getCurrendDate()))
             value = sharedpreferences_General.getString(Key, "");

        }
        return value;

    }


    /**
     * Returns "" when the key is absent and ignores any saved date.
     */
    public static String get(Context mContext,String Key){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        String value = "";
        if(sharedpreferences_General.contains(Key)){
            value = sharedpreferences_General.getString(Key, "");

        }
        return value;

    }


    /**
     * Stores one token per user ID; setting it again overwrites the old one.
     */
    public static void setLoginToken(Context mContext,String token,String UserID){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_General.edit();
        editor.putString("LoginToken_"+UserID, token);
        editor.apply();
    }


    /**
     * Returns "" when no token is stored for this user.
     */
    public static String getLoginToken(Context mContext,String UserID){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        String value = "";
        if(sharedpreferences_General.contains("LoginToken_"+UserID)){
            value = sharedpreferences_General.getString("LoginToken_"+UserID, "");

        }
        return value;

    }

    /**
     * Same pairing as setToday, using the fixed key "ClassResult".
     */
    public static void setClassResult(Context mContext,String Result){

        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_General.edit();

        editor.putString("ClassResult", Result);
        editor.putString("Date_ClassResult", ConvertDate.getCurrendDate());

        editor.apply();

    }

    /**
     * Returns "" unless the result was saved on today's date.
     */
    public static String getClassResult(Context mContext){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        String value = "";
        if(sharedpreferences_General.contains("ClassResult")){

            String date = sharedpreferences_General.getString("Date_ClassResult", "");
            if (date.equals(ConvertDate.getCurrendDate()))
                value = sharedpreferences_General.getString("ClassResult", "");

        }
        return value;

    }


    /**
     * Stores the current epoch milliseconds as a decimal string, which getStaticSyncTime parses
     * back.
     */
    public static void setStaticSyncTime(Context mContext){
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_General.edit();
        editor.putString("StaticSyncTime", ""+System.currentTimeMillis());
        editor.apply();

    }

    // True when no sync was recorded or the last one is at least 70 minutes old
    public static boolean getStaticSyncTime(Context mContext){
        boolean boolSync = false;
        sharedpreferences_General = mContext.getSharedPreferences(PREFERENCES_GENERA, Context.MODE_PRIVATE);
        String value = "0";
        if(sharedpreferences_General.contains("StaticSyncTime")){
            value = sharedpreferences_General.getString("StaticSyncTime", "0");

        }

        long startTime = 0;
        try {
            // Non-numeric text leaves startTime at 0, which counts as never synced.
            startTime = Long.parseLong(value);
        } catch (NumberFormatException ignored) { }

        if(startTime<=0){
            boolSync = true;
        }else {
            long duration = System.currentTimeMillis() - startTime;
            // For example, a stamp 4,500,000 ms old gives 75 minutes, so sync is due; one
            // 4,000,000 ms old gives 66, so it is not. A stamp later than the current clock gives
            // a negative value and no sync.
            long diffMinutes = duration / (60 * 1000);

            if(diffMinutes>=70){
                boolSync = true;
            }
            }

        return boolSync;
    }


}
