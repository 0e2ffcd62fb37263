package zendator.org;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What one screen hands on to the next it opens.
 */
public class TempData {
    /** Every open screen adds itself here. */
    public static ArrayList<Activity> Activity_Array = new ArrayList<>();
    /** 0 e-books, 1 children, 2 social, 3 impact; 11 self-knowledge, 14 husband-wife. */
    public static int moduleType = 0;
    /** The chosen category or page, with its "PageType". */
    public static HashMap<String, String> CategoryMap = new HashMap<>();
    /** The chosen row of a list. */
    public static HashMap<String, String> ListMap = new HashMap<>();
    /** The chosen author, publisher or tag, under "Name". */
    public static HashMap<String, String> ShortNameMap = new HashMap<>();
    public static int HusbandWifeType;
    public static String HusbandWifeTitle = "";
    public static int SelfKnowledgeType;
    /** The page the drawer opens, one of Home's Key_Page_* names. */
    public static String Page_Type = "";
    public static String SelfKnowledgeTitle = "";
    /** The good news to show: "1" today, "2" yesterday, "3" a date range, "4" a tag, "5" favourites. */
    public static String NewsType = "";
    /** The good-news tag chosen in the tag list. */
    public static String TagName = "";
}
