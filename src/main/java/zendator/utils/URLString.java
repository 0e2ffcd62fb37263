package zendator.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers, local folders and the backend's URLs.
 */
public class URLString {

    /**
     * null and "null" read as "".
     */
    public static String isNull(String s) {
        if (s == null || s.equals("null")) {
            return "";
        }
        return s;
    }

    /**
     * The URL without scheme and host, e.g. "https://host/a/b%20c.pdf" gives "/a/b c.pdf"; used as
     * a local file name under a folder and appended to the site's root.
     */
    public static String getReplaceURL(String url) {
        url = isNull(url).trim();
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int path = url.indexOf('/', scheme + 3);
            url = path < 0 ? "" : url.substring(path);
        }
        return url.replace("%20", " ");
    }

    public static String getRootPathInternal(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getImageHidePath(Context context) {
        return getRootPathInternal(context) + "/.Images";
    }

    public static String getDownloadVisiblePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Free Gurukul";
    }

    public static String getImageVisiblePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Free Gurukul";
    }


    /** The app's own folder for PDFs being downloaded; a file's getReplaceURL name follows it. */
    public static String getPDFPath(Context context) {
        return getRootPathInternal(context) + "/Free Gurukul/PDF";
    }

    /** The thumbnail image of a YouTube video, from its id or its link. */
    public static String getThumb(String link) {
        return "https://img.youtube.com/vi/" + getYouTube(link) + "/hqdefault.jpg";
    }

    // The backend's lists. "KEY=TABLE" names the reply's array and the table it comes from; the
    // other arguments filter it (a field's value, search, ids, urls) and sort it (sort: the
    // largest first, asc: the smallest first).
    private static final String BASE = "https://app.example/webservices5.php";

    private static String q(String value) {
        try {
            return URLEncoder.encode(isNull(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String list(String key, String table, String args) {
        return BASE + "?" + key + "=" + table + args;
    }

    /** Adds one to the field of the row with that id; the reply is not read. */
    private static String count(String table, String field, String id) {
        return BASE + "?count=" + table + "&field=" + field + "&id=" + q(id);
    }

    private static String table(String idName, int module) {
        if (idName.equals("aud")) {
            return "audios" + module + ",audioparts" + module;
        }
        if (idName.equals("vid")) {
            return "videos" + module + ",parts" + module;
        }
        return (idName.equals("bid") ? "books" : idName.equals("mid") ? "images" : "videos") + module;
    }

    /** The site's pages (sid, page_name, details), which Home stores. */
    public static String getStatics() {
        return list("category", "statics", "");
    }

    /** The count of the free books (data: Total_Book), which Home stores. */
    public static String getStaticsInfo() {
        return BASE + "?staticsinfo=0";
    }

    /** The counts of rows, views, shares and downloads per section for a module (0, 2 or 3). */
    public static String getTotals(int module) {
        return BASE + "?totals=" + module;
    }

    private static String team(String team) {
        return list("category", "team", "&team=" + team);
    }

    public static String getTeamBoard() {
        return team("board");
    }

    public static String getTeamDevTeam() {
        return team("dev");
    }

    public static String getTeamWhatsapp() {
        return team("whatsapp");
    }

    /** Impact's videos by topic, with the count of each. */
    public static String getVideoCategoryImpact() {
        return list("topiclist", "videos3", "&group=vid_topic&as=vid_topic&total=vid_count");
    }

    public static String getGetAllCategoryChildren() {
        return list("category", "bookcat1", "&asc=bcat_order&total=total_book&of=books1&by=bid_category");
    }

    /** The root menu's entries. */
    public static String getMenu() {
        return BASE + "?menu=0";
    }

    private static String books(int module, String args) {
        return list("booklist", "books" + module, args);
    }

    /** The e-book categories, each with its count of books. */
    public static String getGetAllCategory() {
        return list("category", "categories0", "&total=total_book&of=books0&by=cid");
    }

    public static String getGetBookList(String cid) {
        return books(0, "&cid=" + q(cid));
    }

    public static String getGetBookListChildren(String cid) {
        return books(1, "&bid_category=" + q(cid));
    }

    public static String getTopDownload() {
        return books(0, "&sort=downloads");
    }

    public static String getTopDownloadChildren() {
        return books(1, "&sort=bid_views");
    }

    public static String getTopShared() {
        return books(0, "&sort=shares");
    }

    public static String getTopSharedChildren() {
        return books(1, "&sort=bid_shares");
    }

    public static String getNewlyAdded() {
        return books(0, "&sort=published_date");
    }

    public static String getNewlyAddedChildren() {
        return books(1, "&sort=bid_pubdate");
    }

    public static String getSearch(String search) {
        return books(0, "&search=" + q(search));
    }

    public static String getSearchChildren(String search) {
        return books(1, "&search=" + q(search));
    }

    public static String getByAuthor(String name) {
        return books(0, name.isEmpty() ? "&group=author&as=author_name&total=total_book" : "&author=" + q(name));
    }

    public static String getByPublisher(String name) {
        return books(0, name.isEmpty() ? "&group=publisher&as=publisher_name&total=total_book" : "&publisher=" + q(name));
    }

    public static String getByTag(String name) {
        return books(0, name.isEmpty() ? "&group=tag&as=tag_name&total=total_book" : "&tag=" + q(name));
    }

    public static String getIDToBook(String ids) {
        return books(0, "&ids=" + q(ids));
    }

    public static String getIDToBookChildren(String ids) {
        return books(1, "&ids=" + q(ids));
    }

    public static String getBookByURL() {
        return books(0, "&urls=1");
    }

    public static String getBookByURLChildren() {
        return books(1, "&urls=1");
    }

    public static String callDownload(String bid) {
        return count("books0", "downloads", bid);
    }

    public static String callShare(String bid) {
        return count("books0", "shares", bid);
    }

    public static String callViewsShares(boolean isView, String idName, String id) {
        return count(table(idName, 0), idName + (isView ? "_views" : "_shares"), id);
    }

    public static String callViewsSharesChildren(boolean isView, String idName, String id) {
        return count(table(idName, 1), idName + (isView ? "_views" : "_shares"), id);
    }

    public static String callViewsSharesSocial(boolean isView, String idName, String id) {
        return count(table(idName, 2), idName + (isView ? "_views" : "_shares"), id);
    }

    public static String callViewsSharesImpact(boolean isView, String idName, String id) {
        return count(table(idName, 3), idName + (isView ? "_views" : "_shares"), id);
    }

    private static String imageCount(int module, String action, String idName, String id) {
        return count(table(idName, module), idName + (action.equals("v") ? "_views" : action.equals("d") ? "_download" : "_shares"), id);
    }

    public static String callViewsSharesDownload(String action, String idName, String id) {
        return imageCount(0, action, idName, id);
    }

    public static String callViewsSharesDownloadChildren(String action, String idName, String id) {
        return imageCount(1, action, idName, id);
    }

    public static String callViewsSharesDownloadSocial(String action, String idName, String id) {
        return imageCount(2, action, idName, id);
    }

    public static String callViewsSharesHusbandWife(boolean isView, String id) {
        return count("husbandwife", isView ? "hw_views" : "hw_shares", id);
    }

    public static String callViewsSharesSelfKnowledge(boolean isView, String id) {
        return count("selfknowledge", isView ? "vid_views" : "vid_shares", id);
    }

    private static String videos(int module, String args) {
        return list("videolist", "videos" + module, args);
    }

    public static String getVideoByCategoryId(String vcat_id) {
        return videos(0, "&vid_category=" + q(vcat_id));
    }

    public static String getVideoByNewly() {
        return videos(0, "&sort=vid_pubdate");
    }

    public static String getVideoByShared() {
        return videos(0, "&sort=vid_shares");
    }

    public static String getVideoByView() {
        return videos(0, "&sort=vid_views");
    }

    public static String getSearchVideo(String search) {
        return videos(0, "&search=" + q(search));
    }

    public static String getVideoByID(String ids) {
        return videos(0, "&ids=" + q(ids));
    }

    public static String getVideoByCategoryIdChildren(String vcat_id) {
        return videos(1, "&vid_category=" + q(vcat_id));
    }

    public static String getVideoByNewlyChildren() {
        return videos(1, "&sort=vid_pubdate");
    }

    public static String getVideoBySharedChildren() {
        return videos(1, "&sort=vid_shares");
    }

    public static String getVideoByViewChildren() {
        return videos(1, "&sort=vid_views");
    }

    public static String getSearchVideoChildren(String search) {
        return videos(1, "&search=" + q(search));
    }

    public static String getVideoByIDChildren(String ids) {
        return videos(1, "&ids=" + q(ids));
    }

    public static String getVideoByCategoryIdSocial(String vcat_id) {
        return videos(2, "&vid_category=" + q(vcat_id));
    }

    public static String getVideoByNewlySocial() {
        return videos(2, "&sort=vid_pubdate");
    }

    public static String getVideoBySharedSocial() {
        return videos(2, "&sort=vid_shares");
    }

    public static String getVideoByViewSocial() {
        return videos(2, "&sort=vid_views");
    }

    public static String getSearchVideoSocial(String search) {
        return videos(2, "&search=" + q(search));
    }

    public static String getVideoByIDSocial(String ids) {
        return videos(2, "&ids=" + q(ids));
    }

    public static String getVideoByCategoryIdImpact(String vcat_id) {
        return videos(3, "&vid_topic=" + q(vcat_id));
    }

    public static String getVideoByNewlyImpact() {
        return videos(3, "&sort=vid_pubdate");
    }

    public static String getVideoBySharedImpact() {
        return videos(3, "&sort=vid_shares");
    }

    public static String getVideoByViewImpact() {
        return videos(3, "&sort=vid_views");
    }

    public static String getSearchVideoImpact(String search) {
        return videos(3, "&search=" + q(search));
    }

    public static String getVideoByIDImpact(String ids) {
        return videos(3, "&ids=" + q(ids));
    }

    public static String getVideoByNewlyAllImpact() {
        return getVideoByNewlyImpact();
    }

    public static String getVideoCategory() {
        return list("category", "vcat0", "&total=total_video&of=videos0&by=vid_category");
    }

    public static String getVideoCategoryChildren() {
        return list("category", "vcat1", "&total=total_video&of=videos1&by=vid_category");
    }

    public static String getVideoCategorySocial() {
        return list("category", "vcat2", "&total=total_video&of=videos2&by=vid_category");
    }

    // "0": every tag (speaker) with its number of videos; a name: its videos
    public static String getVideoTag(String name) {
        return list("taglist", "videos0", name.equals("0") ? "&group=vid_tag&as=tag_name&total=total_video" : "&vid_tag=" + q(name));
    }

    public static String getVideoSpeaker(String name) {
        return list("speakerlist", "videos0", name.equals("0") ? "&group=vid_speaker&as=speaker_name&total=total_video" : "&vid_speaker=" + q(name));
    }

    public static String getVideoYear(String name) {
        return list("Year", "videos3", "&vid_year=" + q(name));
    }

    public static String getVideoProfession(String name) {
        return list("Profession", "videos3", "&vid_profession=" + q(name));
    }

    public static String getVideoTrainer(String name) {
        return list("Trainer", "videos3", "&vid_trainer=" + q(name));
    }

    public static String getVideoYearImpact() {
        return list("topiclist", "videos3", "&group=vid_year&as=vid_year&total=vid_count");
    }

    public static String getVideoTrainerImpact() {
        return list("topiclist", "videos3", "&group=vid_trainer&as=vid_trainer&total=vid_count");
    }

    public static String getVideoProfessionImpact() {
        return list("topiclist", "videos3", "&group=vid_profession&as=vid_profession&total=vid_count");
    }

    public static String getVideoPartByCode(String vid_code) {
        return list("partlist", "parts0", "&vid_code=" + q(vid_code) + "&asc=vid_part");
    }

    public static String getVideoSelfKnowledge(int type) {
        return list("topiclist", "selfknowledge", "&type=" + type);
    }

    public static String getHusbandWife(int type) {
        return list("topiclist", "husbandwife", "&type=" + type);
    }

    public static String getBookHusbunad() {
        return list("topiclist", "husbandwife", "&hw_format=Book");
    }

    public static String getBookSelfKnowledge() {
        return list("topiclist", "selfknowledge", "&vid_format=Book");
    }

    private static String images(int module, String args) {
        return list("Imagelist", "images" + module, args);
    }

    public static String getImageByCategoryId(String mcat_id) {
        return images(0, "&mid_category=" + q(mcat_id));
    }

    public static String getImageByNewly() {
        return images(0, "&sort=mid_pubdate");
    }

    public static String getImageByShares() {
        return images(0, "&sort=mid_shares");
    }

    public static String getImageByViews() {
        return images(0, "&sort=mid_views");
    }

    public static String getImageByDownload() {
        return images(0, "&sort=mid_download");
    }

    public static String getSearchImage(String search) {
        return images(0, "&search=" + q(search));
    }

    public static String getImageByID(String ids) {
        return images(0, "&ids=" + q(ids));
    }

    public static String getImageByCategoryIdChildren(String mcat_id) {
        return images(1, "&mid_category=" + q(mcat_id));
    }

    public static String getImageByNewlyChildren() {
        return images(1, "&sort=mid_pubdate");
    }

    public static String getImageBySharesChildren() {
        return images(1, "&sort=mid_shares");
    }

    public static String getImageByViewsChildren() {
        return images(1, "&sort=mid_views");
    }

    public static String getImageByDownloadChildren() {
        return images(1, "&sort=mid_download");
    }

    public static String getSearchImageChildren(String search) {
        return images(1, "&search=" + q(search));
    }

    public static String getImageByIDChildren(String ids) {
        return images(1, "&ids=" + q(ids));
    }

    public static String getImageByCategoryIdSocial(String mcat_id) {
        return images(2, "&mid_category=" + q(mcat_id));
    }

    public static String getImageByNewlySocial() {
        return images(2, "&sort=mid_pubdate");
    }

    public static String getImageBySharesSocial() {
        return images(2, "&sort=mid_shares");
    }

    public static String getImageByViewsSocial() {
        return images(2, "&sort=mid_views");
    }

    public static String getImageByDownloadSocial() {
        return images(2, "&sort=mid_download");
    }

    public static String getSearchImageSocial(String search) {
        return images(2, "&search=" + q(search));
    }

    public static String getImageByIDSocial(String ids) {
        return images(2, "&ids=" + q(ids));
    }

    /** "0" gives the tag names with their totals, any other name that tag's images. */
    public static String getImageTag(String name) {
        if (isNull(name).equals("0")) {
            return list("taglist", "images0", "&group=mid_tag&as=tag_name&total=total_image");
        }
        return images(0, "&mid_tag=" + q(name));
    }

    // Audio: the lists (their parts apart), the names of tags and speakers with their totals
    // ("0"), the categories with theirs.
    private static String audios(String key, String args) {
        return list(key, "audios0", args);
    }

    public static String getAudioCategory() {
        return list("category", "audiocats0", "&total=total_audio&of=audios0&by=aud_category");
    }

    public static String getAudioByCategoryId(String acat_id) {
        return audios("audiolist", "&aud_category=" + q(acat_id));
    }

    public static String getAudioTag(String name) {
        return audios("taglist", name.equals("0") ? "&group=aud_tag&as=tag_name&total=total_audio" : "&aud_tag=" + q(name));
    }

    public static String getAudioSpeaker(String name) {
        return audios("speakerlist", name.equals("0") ? "&group=aud_speaker&as=speaker_name&total=total_audio" : "&aud_speaker=" + q(name));
    }

    public static String getAudioByNewly() {
        return audios("audiolist", "&sort=aud_pubdate");
    }

    public static String getAudioByShared() {
        return audios("audiolist", "&sort=aud_shares");
    }

    public static String getAudioByView() {
        return audios("audiolist", "&sort=aud_views");
    }

    public static String getSearchAudio(String search) {
        return audios("audiolist", "&search=" + q(search));
    }

    public static String getAudioByID(String ids) {
        return audios("audiolist", "&ids=" + q(ids));
    }

    public static String getAudioPartByCode(String aud_code) {
        return list("partlist", "audioparts0", "&aud_code=" + q(aud_code) + "&asc=aud_part");
    }

    public static String getImageCategory() {
        return list("category", "imagecats0", "&asc=mcat_order");
    }

    public static String getImageCategoryChildren() {
        return list("category", "imagecats1", "&asc=mcat_order");
    }

    public static String getImageCategorySocial() {
        return list("category", "imagecats2", "&asc=mcat_order");
    }

    /** A public folder under the pictures, made where missing. */
    private static String visibleFolder(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getRootVisiblePath(Context context) {
        return visibleFolder("Free Gurukul");
    }

    public static String getInspirationalVisiblePath(Context context) {
        return visibleFolder("Free Gurukul/Inspirational");
    }

    /** The folder of the share screenshots, the inspirational one. */
    public static String getScreenshootPath(Context context) {
        return getInspirationalVisiblePath(context);
    }

    // Good news: the tags, and the news of a date range, a tag or given ids.
    public static String getGoodNewsTag() {
        return BASE + "?newstags=news";
    }

    private static String news(String args) {
        return BASE + "?newslist=news" + args;
    }

    public static String getGoodNewsByDate(String from, String to) {
        return news("&from=" + q(from) + "&to=" + q(to));
    }

    public static String getGoodNewsByTag(String tag) {
        return news("&tag=" + q(tag));
    }

    public static String getGoodNewsByID(String ids) {
        return news("&ids=" + q(ids));
    }

    public static String callViewsSharesNews(boolean isView, String id) {
        return count("news", isView ? "news_views" : "news_shares", id);
    }

    /** The items of a menu entry the backend adds, in the order asked: name, shares, views, download, new, old. */
    public static String getDynamicModuleURL(String menuId, String orderBy) {
        return list("MotivList", "motiv", "&motiv_menu=" + q(menuId) + "&orderby=" + q(orderBy));
    }

    /** action: "v" a view, "s" a share, "d" a download. */
    public static String callViewsSharesDynamic(String action, String id) {
        return count("motiv", action.equals("v") ? "motiv_views" : action.equals("d") ? "motiv_download" : "motiv_shares", id);
    }

    /** The inspiration images. */
    public static String getInspirations() {
        return BASE + "?insp=0";
    }

    public static String callViewsSharesInspired(boolean isView, String id) {
        return count("insp", isView ? "insp_views" : "insp_shares", id);
    }

    /** "1", "true" and "yes", in any case, read as true. */
    public static boolean isTrue(String s) {
        s = isNull(s).trim().toLowerCase();
        return s.equals("1") || s.equals("true") || s.equals("yes");
    }

    /** The number, or 0 when the text is not one. */
    public static int getInteger(String s) {
        try {
            return Integer.parseInt(isNull(s).trim());
        } catch (NumberFormatException e) {
            return (int) getDouble(s);
        }
    }

    public static float getFloat(String s) {
        return (float) getDouble(s);
    }

    public static double getDouble(String s) {
        try {
            return Double.parseDouble(isNull(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean onlyDigits(String s) {
        return isNull(s).matches("[0-9]+");
    }

    /** Each word with a capital first letter, e.g. "ravi kumar" gives "Ravi Kumar". */
    public static String capitalizeString(String s) {
        StringBuilder out = new StringBuilder();
        for (String word : isNull(s).trim().split(" ")) {
            if (!word.isEmpty()) {
                out.append(out.length() > 0 ? " " : "").append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return out.toString();
    }

    /** The video id of a YouTube link ("watch?v=ID", "youtu.be/ID", ".../embed/ID"), or the text when it is one. */
    public static String getYouTube(String url) {
        String id = isNull(url).trim();
        if (id.contains("v=")) {
            id = id.substring(id.indexOf("v=") + 2);
        } else if (id.contains("/")) {
            id = id.substring(id.lastIndexOf('/') + 1);
        }
        return id.replaceAll("[?&#].*", "");
    }

    /** A random code of four digits, e.g. "0427". */
    public static String getRandomNumberString() {
        return String.format(java.util.Locale.ENGLISH, "%04d", new java.util.Random().nextInt(10000));
    }

    /** Years since the birth year, or "" when it is not one. */
    public static String getCurrentAge(String birthYear) {
        int year = getInteger(birthYear);
        return year <= 0 ? "" : "" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year);
    }

    /** Whether the age from the birth year lies within the class's ages; a missing bound or birth year lets it pass. */
    public static boolean isValidAge(String birthYear, String minAge, String maxAge) {
        int age = getInteger(getCurrentAge(birthYear)), min = getInteger(minAge), max = getInteger(maxAge);
        return getCurrentAge(birthYear).isEmpty() || ((min <= 0 || age >= min) && (max <= 0 || age <= max));
    }

    /** A class time as "HH:mm" ("10:30:00" and "10:30 AM" too); "" stays "". */
    public static String timeConversion(String time) {
        time = isNull(time).trim();
        for (String form : new String[]{"HH:mm:ss", "hh:mm a", "HH:mm"}) {
            try {
                return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH).format(new java.text.SimpleDateFormat(form, java.util.Locale.ENGLISH).parse(time));
            } catch (java.text.ParseException e) {
                // the next form
            }
        }
        return time;
    }

    /** A date as "yyyy-MM-dd" ("dd-MM-yyyy" too); other text stays. */
    public static String dateConversion(String date) {
        date = isNull(date).trim();
        return date.matches("\\d{2}-\\d{2}-\\d{4}") ? date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) : date;
    }

    /** Registration has closed: today is after the close date ("yyyy-MM-dd"). */
    public static boolean isCloseDateFinish(String ymd) {
        return !isNull(ymd).isEmpty() && ConvertDate.today().after(ConvertDate.getDateFromYMD(ymd));
    }

    /** Today is no more than the days before the close date, or later. */
    public static boolean isCloseDateBeforeDays(String ymd, int days) {
        // Calendar days, not 24-hour steps, so that a daylight-saving change keeps midnight.
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.setTime(ConvertDate.getDateFromYMD(ymd));
        from.add(java.util.Calendar.DAY_OF_MONTH, -days);
        return !isNull(ymd).isEmpty() && !ConvertDate.today().before(from.getTime());
    }

    /** A student may join from 15 minutes before the class time until two hours after it. */
    public static boolean isTime(String time) {
        return isWithin(time, 15);
    }

    /** The host may start from 30 minutes before the class time until two hours after it. */
    public static boolean isTimeStart(String time) {
        return isWithin(time, 30);
    }

    private static boolean isWithin(String time, int minutesBefore) {
        if (isNull(time).isEmpty()) {
            return false;
        }
        long start = ConvertDate.HH2Date(timeConversion(time)).getTime(), now = System.currentTimeMillis();
        return now >= start - minutesBefore * 60000L && now <= start + 120 * 60000L;
    }

    /** The app's hidden folder for files it only passes on: downloads in progress, an upload's copy. */
    public static String getPDFHidePath(Context context) {
        java.io.File folder = new java.io.File(getRootPathInternal(context), ".Download");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** The public download folder; a file's path follows it. */
    public static String getDownloadVisiblePathNew() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Free Gurukul";
    }

    /** A path without its trailing slash, e.g. "/" gives "". */
    public static String getReplaceURL2(String path) {
        return isNull(path).trim().replaceAll("/+$", "");
    }

    /** An attachment's address: a site path gets the site. */
    public static String imageURl(String path) {
        path = isNull(path).trim();
        return path.isEmpty() || path.contains("://") ? path : "https://www.classroom.example/" + path.replaceFirst("^/+", "");
    }

    // The online classes' server
    private static final String CLASSES = "https://app.onlineclasses.example/webservices5.php";

    /** Every class with the user's own (registered, teaching, volunteering); both may be "" for a guest. */
    public static String getAllClassNew(String classuser_id, String mobile) {
        return CLASSES + "?allclassnew=" + q(classuser_id) + "&mobile=" + q(mobile);
    }

    /** A class's chat rows from the newest: the from-th up to the to-th. */
    public static String getChatMsg(String classId, String from, String to) {
        return "https://app.classroom.example/webservices5.php?classchat=" + q(classId) + "&from=" + q(from) + "&to=" + q(to);
    }

    /** Blocks a student in a class, or unblocks them. */
    public static String getBlockClass(String classId, String userId, boolean block) {
        return "https://app.classportal.example/webservices5.php?blockclass=" + q(classId) + "&userid=" + q(userId) + "&block=" + (block ? "1" : "0");
    }

    /** Passes a student in a class, or takes the pass back. */
    public static String getPassURL(String classId, String userId, boolean pass) {
        return "https://app.classportal.example/webservices5.php?passclass=" + q(classId) + "&userid=" + q(userId) + "&pass=" + (pass ? "1" : "0");
    }
}
