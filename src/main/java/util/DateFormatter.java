package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One point in time (local time zone), printed the ways the screens show dates.
 */
public class DateFormatter {

    public static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public final Calendar calendar = Calendar.getInstance();

    /**
     * The text and pattern given to the (String, String) constructor; null for the others.
     */
    public String text;
    public String pattern;

    /**
     * Now.
     */
    public DateFormatter() {
    }

    /**
     * The given epoch milliseconds.
     */
    public DateFormatter(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public DateFormatter(Date date) {
        calendar.setTime(date);
    }

    /**
     * The time the backend writes as text, "yyyy-MM-dd HH:mm:ss" (an article's pubtime).
     *
     * @throws IllegalArgumentException when the text is not in that form
     */
    public DateFormatter(String text) {
        this(text, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The time the text gives in the SimpleDateFormat pattern, such as "2024-05-31 08:00:00" in
     * "yyyy-MM-dd HH:mm:ss".
     *
     * @throws IllegalArgumentException when the text does not match the pattern
     */
    public DateFormatter(String text, String pattern) {
        this.text = text;
        this.pattern = pattern;
        parse();
    }

    /**
     * Reads the constructor's text again, undoing any addDays; returns this.
     *
     * @throws IllegalArgumentException when the text does not match the pattern
     */
    public DateFormatter parse() {
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + text + "\" does not match " + pattern, e);
        }
        return this;
    }

    /**
     * Moves the time by the given number of days (negative for earlier); returns this.
     */
    public DateFormatter addDays(int days) {
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    /** Same as getTimeInMillis. */
    public long toMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * A copy of the time as a Calendar.
     */
    public Calendar toCalendar() {
        return (Calendar) calendar.clone();
    }

    /**
     * The time in the SimpleDateFormat pattern, such as "yyyy-MM-dd HH:mm".
     */
    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The time as the lists show it: "刚刚" within a minute, "5分钟前" within an hour, "3小时前"
     * within a day, else "05-31" in the current year and "2023-05-31" before.
     */
    public String format() {
        long diff = System.currentTimeMillis() - calendar.getTimeInMillis();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd");
        }
        return format("yyyy-MM-dd");
    }

    /** Same as format(). */
    public String formatTime() {
        return format();
    }

    /** Same as format(). */
    public String toDisplayText() {
        return format();
    }

    /** Same as format(). */
    public String toDisplayTime() {
        return format();
    }

    /**
     * The date as "2024-05-31".
     */
    public String toDateString() {
        return format("yyyy-MM-dd");
    }

    /**
     * The day of the week, such as "周五".
     */
    public String getWeekText() {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Month and day, such as "05-31".
     */
    public String getDayText() {
        return format("MM-dd");
    }
}
