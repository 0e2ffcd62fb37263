package zendator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app writes and reads them.
 */
public class ConvertDate {
    private static final String YMD = "yyyy-MM-dd";

    /** Today as "yyyy-MM-dd", the form getDateFromYMD reads. */
    public static String getCurrentDateYMD2() {
        return new SimpleDateFormat(YMD, Locale.ENGLISH).format(new Date());
    }

    /** "yyyy-MM-dd" at midnight; the current time when the text can't be read. */
    public static Date getDateFromYMD(String ymd) {
        try {
            return new SimpleDateFormat(YMD, Locale.ENGLISH).parse(ymd);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static final String DMY = "dd-MM-yyyy";

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** "d-M-yyyy" at midnight; the current time when the text can't be read. */
    public static Date getDateFromDMY(String dmy) {
        return parse(DMY, dmy);
    }

    /** "dd-MM-yyyy HH:mm:ss"; the current time when the text can't be read. */
    public static Date getDateFromDMYHms(String dmyHms) {
        return parse(DMY + " HH:mm:ss", dmyHms);
    }

    public static String getDateToDMY(Date date) {
        return new SimpleDateFormat(DMY, Locale.ENGLISH).format(date);
    }

    /** Epoch milliseconds as "dd-MM-yyyy hh:mm a"; text that can't be read stays as it is. */
    public static String MiliToDT2(String millis) {
        try {
            return new SimpleDateFormat(DMY + " hh:mm a", Locale.ENGLISH).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    public static String getDateToYMD(Date date) {
        return new SimpleDateFormat(YMD, Locale.ENGLISH).format(date);
    }

    /** Today moved by the given days, as "yyyy-MM-dd". */
    public static String getDayByint(int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return getDateToYMD(calendar.getTime());
    }

    /** "yyyy-M-d" zero-padded to "yyyy-MM-dd". */
    public static String sameYMD(String ymd) {
        return getDateToYMD(getDateFromYMD(ymd));
    }

    /** "yyyy-MM-dd" as "dd-MM-yyyy". */
    public static String yyTOdd2(String ymd) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(getDateFromYMD(ymd));
    }

    /** A date that starts with "yyyy-MM-dd" as "dd-MM-yyyy"; other text as it is. */
    public static String YMD_TO_DMY2(String ymd) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat(YMD, Locale.ENGLISH).parse(ymd));
        } catch (ParseException e) {
            return ymd;
        }
    }
}
