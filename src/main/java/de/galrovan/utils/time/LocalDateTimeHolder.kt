/*
 * Converts the held epoch milliseconds to a LocalDateTime in the JVM default zone, ignoring any
 * zone the holder carries.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.base.IMillisecondHolder
import java.time.Instant
import java.time.LocalDateTime
import java.util.TimeZone

public interface LocalDateTimeHolder : IMillisecondHolder
{
	public val localDateTime: LocalDateTime
		get() = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), TimeZone.getDefault().toZoneId())
}
