package tv.spotx.smartclientandroid.lib.dto

/**
 * Defines what behaviour SpotXPlayer has to perform when media clip ends.
 */
enum class SxOnEndBehaviour {
    /** Do not perform any action */
    NOTHING,

    /** Remove SpotX video view from parent view */
    COLLAPSE,

    /** Display repeat button in player view (resets video back to the beginning and plays it again when pressed) */
    REPEAT_BUTTON
}
