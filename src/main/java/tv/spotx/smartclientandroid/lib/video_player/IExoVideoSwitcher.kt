/*
 * Two entry points that replace the playing media with content or an ad.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

internal interface IExoVideoSwitcher {
    fun showContent(uri: Uri)
    fun showAd(uri: Uri)
}
