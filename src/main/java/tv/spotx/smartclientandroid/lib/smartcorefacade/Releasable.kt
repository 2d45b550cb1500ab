/*
 * Contract for objects that must be released explicitly once no longer needed.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

interface Releasable {
    fun release()
}
