/*
 * Ad break positions; BreakPositionAdapter writes them by ordinal, so order matters.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxBreakPosition {
    OTHER,
    PRE_ROLL,
    MID_ROLL,
    POST_ROLL,
    STAND_ALONE
}
