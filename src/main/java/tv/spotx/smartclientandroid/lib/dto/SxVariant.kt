/*
 * Names the kinds of clip, with checks for commercials and for the opener, closer and bumper
 * separation clips.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxVariant {
    OPENER,
    CLOSER,
    BUMPER,
    COMMERCIAL,
    UNKNOWN;

    fun isCommercial(): Boolean = this == COMMERCIAL

    fun isSeparationClip(): Boolean = this in listOf(OPENER, CLOSER, BUMPER)
}
