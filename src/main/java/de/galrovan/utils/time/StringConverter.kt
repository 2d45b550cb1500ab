/*
 * Formats the held instant by passing format, millis and zone to StringConverterDelegate, using
 * COMPLETE by default.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.DateFormat.COMPLETE
import de.galrovan.utils.time.base.IMillisecondHolder
import de.galrovan.utils.time.zone.ITimeZoneHolder

interface StringConverter : IMillisecondHolder, ITimeZoneHolder
{
	fun formatTime(format: DateFormat = COMPLETE): String = StringConverterDelegate.formatTime.invoke(format, millis, zone) as String
}
