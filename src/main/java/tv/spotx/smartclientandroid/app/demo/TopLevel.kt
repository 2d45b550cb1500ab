package tv.spotx.smartclientandroid.app.demo

import android.content.Context
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * Resets the debug settings to the five URIs read from string resources, passed in the positional
 * order reset declares.
 */
inline fun IDebugSettings.reset(context: Context) =
    reset(
        context.getString(R.string.ad_tag_5sec).toUri(),
        context.getString(R.string.default_opener_url).toUri(),
        context.getString(R.string.default_closer_url).toUri(),
        context.getString(R.string.default_bumper_url).toUri(),
        context.getString(R.string.bunny_mid).toUri()
    )
