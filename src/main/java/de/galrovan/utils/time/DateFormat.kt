/*
 * Named output styles that StringConverter hands to the formatting delegate.
 */
package de.galrovan.utils.time

enum class DateFormat
{
	COMPLETE,
	DATE_ONLY,
	TIME_ONLY,
	HuM,
	PLOT,
	FILENAME,
	EXCHANGE
}
