/*
 * Declares a contract for any object that exposes one time zone.
 */
package de.galrovan.utils.time.zone

import java.util.TimeZone

interface ITimeZoneHolder {
    val zone: TimeZone
}
