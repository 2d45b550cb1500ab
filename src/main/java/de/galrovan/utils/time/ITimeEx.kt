/*
 * Combines an instant with a time zone to expose Calendar and Date views, rebuilding a fresh
 * Calendar from millis and zone on each access.
 */
package de.galrovan.utils.time

import de.galrovan.utils.time.base.IMillisecondHolderComparator
import de.galrovan.utils.time.zone.ITimeZoneHolder
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONTH
import java.util.Calendar.getInstance
import java.util.Date

interface ITimeEx : IMillisecondHolderComparator, ITimeZoneHolder, StringConverter
{
	val calendar: Calendar get() = getInstance(zone).apply { timeInMillis = millis }
	// Adds the zone offset to the instant, so the Date's UTC fields show local wall-clock time.
	val date: Date get() = Date(millis + zone.getOffset(millis))
	operator fun get(field: Int) = calendar[field]
	// Calendar months are zero-based.
	val month: Int get() = get(MONTH)
	val dayOfMonth: Int get() = get(DAY_OF_MONTH)
	val dayOfWeek: Int get() = get(DAY_OF_WEEK)
}
