package tv.spotx.smartclientandroid.lib.dto

/**
 * Setting this parameter helps us identify the type of ad unit you’re implementing.
 * @param code Use Integer or one of the provided predefined placement types
 */
open class SxPlacementType(var code: Int? = null) {
    /**
     * Known codes map to the shared singletons, and any other code becomes a new CUSTOM. For
     * example, 7 gives CUSTOM(7).
     */
    fun codeToPlacementType(code: Int): SxPlacementType {
        return when (code) {
            0 -> UNDEFINED
            1 -> INSIDE_FEED
            2 -> INSIDE_ATOMIC
            3 -> OUTSIDE_CORE
            4 -> RECOMMENDATION
            else -> CUSTOM(code)
        }
    }

    /** Undefined */
    object UNDEFINED : SxPlacementType(0)

    /** Embedded inside the regularly recurring content of a page */
    object INSIDE_FEED : SxPlacementType(1)

    /** Embedded inside or associated with the content being watched */
    object INSIDE_ATOMIC : SxPlacementType(2)

    /** Outside of any content, such as between pages or in a start up interstitial */
    object OUTSIDE_CORE : SxPlacementType(3)

    /** Recommendation Unit */
    object RECOMMENDATION : SxPlacementType(4)

    /** If you use values from a customized ad server, you should include that value here */
    class CUSTOM(customCode: Int) : SxPlacementType(customCode)
}
