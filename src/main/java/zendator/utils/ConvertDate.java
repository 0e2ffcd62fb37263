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
}
