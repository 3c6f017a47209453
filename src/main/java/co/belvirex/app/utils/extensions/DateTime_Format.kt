package co.belvirex.app.utils.extensions

import android.content.Context
import android.text.format.DateUtils

import org.joda.time.DateTime

/**
 * ISO 8601, which DateTime.parse reads back.
 */
fun DateTime.getAsString(): String = toString()

/**
 * Time passed since then, such as "2 days ago, 10:30 AM".
 */
fun DateTime.elapsedTime(context: Context): CharSequence =
    DateUtils.getRelativeDateTimeString(context, millis, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)
