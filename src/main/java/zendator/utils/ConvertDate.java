package zendator.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app writes and reads them.
 */
public class ConvertDate {
    private static final String YMD = "yyyy-MM-dd", DMY = "dd-MM-yyyy", SHOWN = "dd MMM yyyy";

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

    private static String format(String form, Date date) {
        return new SimpleDateFormat(form, Locale.ENGLISH).format(date);
    }

    private static Date parse(String form, String text, Date otherwise) {
        try {
            return new SimpleDateFormat(form, Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return otherwise;
        }
    }

    /** Today at midnight. */
    static Date today() {
        return getDateFromDMY(getDateToDMY(new Date()));
    }

    /** Today as "dd-MM-yyyy". */
    public static String getCurrendDate() {
        return format(DMY, new Date());
    }

    public static String getCurrendDateTime() {
        return format("dd-MM-yyyy hh:mm:ss a", new Date());
    }

    public static String getCurrendDateTimeYYMMDDHHMMSS() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String getCurrentYear() {
        return format("yyyy", new Date());
    }

    public static String getDateToDMY(Date date) {
        return format(DMY, date);
    }

    /** "dd-MM-yyyy" at midnight; today when the text can't be read. */
    public static Date getDateFromDMY(String dmy) {
        return parse(DMY, dmy, parse(DMY, format(DMY, new Date()), new Date()));
    }

    /** "dd-MM-yyyy HH:mm:ss"; today at midnight when the text can't be read. */
    public static Date getDateFromDMYHms(String dmyHms) {
        return parse(DMY + " HH:mm:ss", dmyHms, today());
    }

    /** Epoch milliseconds as "dd-MM-yyyy hh:mm:ss a"; the text as it is when it is no number. */
    public static String MiliToDT2(String millis) {
        try {
            return format(DMY + " hh:mm:ss a", new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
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

    /** "yyyy-MM-dd" as "dd/MM/yyyy", the certificate's date. */
    public static String yyTOdd2S(String ymd) {
        return format("dd/MM/yyyy", getDateFromYMD(ymd));
    }

    /** "yyyy-MM-dd" as e.g. "25 Dec 2026". */
    public static String yyTOdd3(String ymd) {
        return format(SHOWN, getDateFromYMD(ymd));
    }

    /** The date the days after, as e.g. "26 Dec 2026". */
    public static String addDays(Date date, int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return format(SHOWN, calendar.getTime());
    }

    /** "yyyy-MM-dd HH:mm:ss" as e.g. "25 Dec 2026 10:30 AM". */
    public static String yyHHTOddhh(String date) {
        Date d = parse("yyyy-MM-dd HH:mm:ss", date, null);
        return d == null ? URLString.isNull(date) : format(SHOWN + " hh:mm a", d);
    }

    /** "HH:mm" as e.g. "10:30 AM". */
    public static String HHTOhh(String time) {
        Date d = parse("HH:mm", time, null);
        return d == null ? URLString.isNull(time) : format("hh:mm a", d);
    }

    /** Today at the time "HH:mm[:ss]"; today at midnight when it can't be read. */
    public static Date HH2Date(String time) {
        Date t = parse("HH:mm", URLString.timeConversion(time), null);
        if (t == null) {
            return today();
        }
        java.util.Calendar at = java.util.Calendar.getInstance(), of = java.util.Calendar.getInstance();
        of.setTime(t);
        at.set(java.util.Calendar.HOUR_OF_DAY, of.get(java.util.Calendar.HOUR_OF_DAY));
        at.set(java.util.Calendar.MINUTE, of.get(java.util.Calendar.MINUTE));
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        return at.getTime();
    }
}
