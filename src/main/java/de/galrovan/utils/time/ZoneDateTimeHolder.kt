/*
 * Adds a ZonedDateTime view that places the inherited localDateTime in the JVM's current default
 * zone.
 */
package de.galrovan.utils.time

import java.time.ZonedDateTime
import java.util.TimeZone

interface ZoneDateTimeHolder : LocalDateTimeHolder {

    fun getZoneDateTime(): ZonedDateTime {
        return ZonedDateTime.of(localDateTime, TimeZone.getDefault().toZoneId())
    }
}
