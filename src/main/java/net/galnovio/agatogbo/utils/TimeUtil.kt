/*
 * Splits millisecond durations into hours, minutes and seconds and formats them, and turns Unix
 * times in seconds into display strings. The two duration formatters share the three getters. Each
 * getter works out the larger units again by integer division, so minutes and seconds come out as
 * remainders.
 */
package net.galnovio.agatogbo.utils

import android.content.Context
import android.text.format.DateUtils

import java.util.Calendar

object TimeUtil {

    /**
     * Zero parts are skipped and a trailing space is left: 3,725,000 ms gives "1h 2m 5s ", 60,000
     * gives "1m ", and anything under one second gives an empty string.
     */
    fun milliToHoursCount(timeMilli: Long): String {
        var hours = getHoursFromMilli(timeMilli)
        var minutes = getMinutesFromMilli(timeMilli)
        var seconds = getSecondsFromMilli(timeMilli)
        var str = ""
        if (hours > 0) {
            str += "${hours}h "
        }
        if (minutes > 0) {
            str += "${minutes}m "
        }
        if (seconds > 0) {
            str += "${seconds}s "
        }
        return str
    }


    /**
     * Pads each part to two digits, so 3,725,000 ms gives "01:02:05"; hours above 99 keep all
     * their digits, e.g. 100 hours gives "100:00:00".
     */
    fun milliToHoursCountDots(timeMilli: Long): String {
        var hours = getHoursFromMilli(timeMilli)
        var minutes = getMinutesFromMilli(timeMilli)
        var seconds = getSecondsFromMilli(timeMilli)
        var str = ""

        str += if (hours < 10) {
            "0${hours}"
        } else {
            "${hours}"
        }
        str += if (minutes < 10) {
            ":0${minutes}"
        } else {
            ":${minutes}"
        }
        str += if (seconds < 10) {
            ":0${seconds}"
        } else {
            ":${seconds}"
        }

        return str
    }

    fun getHoursFromMilli(timeMilli: Long): Long {
        return timeMilli / DateUtils.HOUR_IN_MILLIS
    }

    fun getMinutesFromMilli(timeMilli: Long): Long {
        var hours = timeMilli / DateUtils.HOUR_IN_MILLIS
        return (timeMilli - hours * DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS
    }

    fun getSecondsFromMilli(timeMilli: Long): Long {
        var hours = timeMilli / DateUtils.HOUR_IN_MILLIS
        var minutes = (timeMilli - hours * DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS
        // Remainder after removing whole hours and minutes, e.g. 3,725,000 - 3,600,000 - 120,000 =
        // 5,000 ms, or 5 seconds.
        return (timeMilli - hours * DateUtils.HOUR_IN_MILLIS - minutes * DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS
    }

    fun secondTimeToReference(secTime: Long): String {
        val cal = Calendar.getInstance()
        // The input is in seconds, so it is scaled to milliseconds for Calendar.
        cal.timeInMillis = secTime * 1000
        return cal.time.toLocaleString()
    }



    fun secondTimeToShortReference(secTime: Long, context: Context): String {
        val curTime = System.currentTimeMillis() / 1000
        val cal = Calendar.getInstance()
        cal.timeInMillis = secTime * 1000
        val now = Calendar.getInstance()
        now.timeInMillis = curTime * 1000
        // Anything within 30 seconds of now, including future times, reads "just now". A time on
        // today's calendar date shows only the clock time, and any other date uses the relative
        // date-time string.
        return if ((curTime - secTime) <= 30) {
            "just now"
        } else if ((now.get(Calendar.DATE) == cal.get(Calendar.DATE)) && (now.get(Calendar.MONTH) == cal.get(
                Calendar.MONTH
            )) && (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR))
        ) {
            DateUtils.formatDateTime(context, cal.timeInMillis, DateUtils.FORMAT_SHOW_TIME)
        } else {
            DateUtils.getRelativeDateTimeString(
                context,
                cal.timeInMillis,
                0L, 0L, DateUtils.FORMAT_SHOW_DATE
            ).toString()
        }
    }

    fun getDayMonthYearDateString(context: Context, milliTime: Long): String {
        return DateUtils.formatDateTime(context, milliTime, DateUtils.FORMAT_ABBREV_ALL)
    }

}
