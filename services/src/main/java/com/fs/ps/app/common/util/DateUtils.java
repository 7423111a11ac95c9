/*
 * Null-tolerant conversions between Timestamp, LocalDateTime and text, plus small date arithmetic.
 * Timestamp and LocalDateTime convert through the JVM's default time zone.
 */
package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public final class DateUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String toStringDateTime(final Timestamp timestamp) {
        return toStringDateTime(timestamp, DATE_TIME_PATTERN);
    }

    public static String toStringDateTime(final Timestamp timestamp, final String pattern) {
        return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime().format(DateTimeFormatter.ofPattern(pattern));
    }

    public static Timestamp dayStart(final LocalDateTime localDateTime) {
        // Truncates to midnight of the same day; unlike its neighbours it throws on null.
        return toTimeStamp(localDateTime.toLocalDate().atStartOfDay());
    }

    public static LocalDateTime toLocalDateTime(final Timestamp timestamp) {
        return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime();
    }

    public static Timestamp toTimeStamp(final LocalDateTime localDateTime) {
        return Objects.isNull(localDateTime) ? null : Timestamp.valueOf(localDateTime);
    }

    /**
     * Joins a dd-MM-yyyy date with a time such as " 08:00:00".
     */
    public static Timestamp toTimeStampFromLocalDateString(final String date, final String time) {
        // The time must begin with a space, since the pattern has one between date and time; a
        // mismatch, or a null date or time, throws DateTimeParseException.
        return toTimeStamp(LocalDateTime.parse(date + time, DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")));
    }

    public static Timestamp addMsToTimestamp(final long milliseconds, final Timestamp timestamp) {
        // Negative values move back; sub-millisecond nanos are dropped, and a null timestamp
        // throws.
        return new Timestamp(timestamp.getTime() + milliseconds);
    }

    public static Timestamp getCurrentTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static LocalDateTime addDays(final LocalDateTime localDateTime, final int days) {
        return localDateTime.plusDays(days);
    }
}
