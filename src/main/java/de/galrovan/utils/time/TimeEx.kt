/*
 * Concrete ITimeEx holding epoch milliseconds and a zone, which default to the current time and
 * the JVM zone; the secondary constructors turn numbers, strings and Dates into millis.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.DateFormat.COMPLETE
import de.galrovan.utils.time.base.TimeUnit
import de.galrovan.utils.time.base.TimeUnit.MS
import de.galrovan.utils.time.base.toMillis
import java.lang.System.currentTimeMillis
import java.util.Date
import java.util.TimeZone
import java.util.TimeZone.getDefault

open class TimeEx(
		override val millis: Long = currentTimeMillis(),
		override val zone: TimeZone = getDefault()) : ITimeEx
{
	companion object : TimeParseHelper()

	// Equal only to an ITimeEx with the same millis and zone, so the same instant in another zone
	// is not equal.
	override fun equals(other: Any?) = millis == (other as? ITimeEx)?.millis && zone == (other as? ITimeEx)?.zone
	override fun hashCode() = millis.hashCode() + zone.hashCode()
	override fun toString() = formatTime(COMPLETE)

	// The value is truncated to Long before unit conversion, so 1.5 with a seconds unit becomes 1
	// second.
	constructor(value: Number, timeUnit: TimeUnit = MS, timeZone: TimeZone = getDefault()) : this(value.toLong().toMillis(timeUnit), timeZone)
	constructor(source: String, timeZone: TimeZone = getDefault()) : this(source.stringToMillis(timeZone), timeZone)
	constructor(date: Date, timeZone: TimeZone = getDefault()) : this(date.time, timeZone)
}
