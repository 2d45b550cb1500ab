/*
 * Classifies tracking URLs into event kinds: each kind is a singleton holding tag strings that are
 * used as regular expressions. tagForUrl walks the ordered values list and returns the first kind
 * with any tag found in the URL, or UNKNOWN. It also records the URL in that singleton's source
 * for toString, so source holds only the latest URL classified as each kind.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

@Suppress("ClassName")
internal sealed class SmartclipTrackerEvent(vararg tag : String) {

    //@formatter:off
    object IMPRESSION1 : SmartclipTrackerEvent("=impression1&")
    object IMPRESSION2 : SmartclipTrackerEvent("=impression2&")
    object IMPRESSION : SmartclipTrackerEvent("=imp&")
    object VIEW : SmartclipTrackerEvent("=view&")
    object START : SmartclipTrackerEvent("=start&")
    object PAUSE : SmartclipTrackerEvent("=pause&")
    object RESUME : SmartclipTrackerEvent("=resume&")

    /**
     * There are two spellings for each quartile, so a URL containing either one, such as
     * "?e=firstq&x=1", maps here.
     */
    object FIRST_QUARTILE : SmartclipTrackerEvent("=firstQuartile&", "=firstq&")
    object MID_POINT :SmartclipTrackerEvent("=midpoint&")
    object THIRD_QUARTILE : SmartclipTrackerEvent("=thirdQuartile&", "=thirdq&")
    /**
     * This tag has no trailing "&", so any text may follow "=progress", and PROGRESS is checked
     * before the quartiles in values.
     */
    object PROGRESS : SmartclipTrackerEvent("=progress")


    object COMPLETE : SmartclipTrackerEvent("=complete&")
    object COMPLETE_3RD_PARTY : SmartclipTrackerEvent("=complete3rdparty&")

    object CLICK : SmartclipTrackerEvent("=cli&")
    object MUTE : SmartclipTrackerEvent("=mute&")
    object UNMUTE : SmartclipTrackerEvent("=unmute&")
    /**
     * The doubled backslash becomes one regex backslash, which makes "=" match itself literally,
     * like the other tags.
     */
    object SKIP : SmartclipTrackerEvent("\\=skip&")
    object ERROR : SmartclipTrackerEvent("=error&")
    /**
     * This kind has no tags and is absent from values, so it is only ever reached as the fallback.
     */
    object UNKNOWN : SmartclipTrackerEvent()
    //@formatter:on

    val tags = tag.toList()

    private var source = ""

    companion object {
        // Matching order: the first event with a tag found in the url wins. Built on first use: an
        // event object touched first initialises this class while its own instance is still null.
        val values: List<SmartclipTrackerEvent> by lazy { listOf(
            IMPRESSION1,
            IMPRESSION2,
            IMPRESSION,
            VIEW,
            START,
            PAUSE,
            RESUME,
            PROGRESS,
            FIRST_QUARTILE,
            COMPLETE_3RD_PARTY,
            MID_POINT,
            THIRD_QUARTILE,
            COMPLETE,
            CLICK,
            MUTE,
            UNMUTE,
            SKIP,
            ERROR
        ) }

        fun tagForUrl(url: String): SmartclipTrackerEvent {
            val tag = values.firstOrNull { event ->
                    event.tags.any { Regex(it).containsMatchIn(url) }
                }
                ?: UNKNOWN

            return tag.apply { source = url }
        }
    }

    override fun toString(): String = "${this::class.simpleName}($source)"
}
