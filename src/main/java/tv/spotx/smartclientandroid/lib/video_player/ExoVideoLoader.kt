/*
 * Provides the data source factory that ExoPlayer uses to fetch media and passes the player and
 * view through from the given holder. By default, the factory is built from the player view's
 * context.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

internal class ExoVideoLoader(
    playerHolder: IExoHolder,
    override val dataSourceFactory: DataSource.Factory = createDataSourceFactory(playerHolder.playerView.context)
) : IExoVideoLoader,
    IExoHolder by playerHolder {


    companion object {
        fun createDataSourceFactory(
            context: Context,
            userAgent: String = "somePublishersUserAgent"
        ): DefaultDataSourceFactory {
            // Util.getUserAgent combines the given name with app version and device details, and
            // the bandwidth meter records measured throughput from transfers.
            return DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, userAgent),
                DefaultBandwidthMeter.Builder(context).build()
            )
        }

    }
}
