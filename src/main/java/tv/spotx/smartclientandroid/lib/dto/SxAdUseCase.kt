/*
 * Ad placement kind; SxConfiguration's isInstream and isOutstream compare against it.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxAdUseCase {
    INSTREAM,
    OUTSTREAM
}
