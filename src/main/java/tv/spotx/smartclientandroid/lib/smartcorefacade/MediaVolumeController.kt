/*
 * Keeps the device music-stream volume in sync with a process-wide volume and mute state.
 * Controllers are built through create, which reuses the shared state or makes it from the current
 * stream level. In init, observers make volume writes set the stream level and report a
 * volume-changed event, and make mute writes zero or restore the volume. A content observer on
 * system settings feeds outside volume changes back into the state. release removes both observers
 * and the registration.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log
import de.galrovan.utils.observable.Observable
import org.koin.core.get
import org.koin.core.inject
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.dto.SxEventType

/**
 * Set by the first create call and reused by every later controller; nothing here clears it.
 */
var globalVolumeStateHolder: IVolumeState? = null

class MediaVolumeController private constructor(koinDi: KoinDi, volumeState: IVolumeState) :
    ContentObserver(Handler()), IVolumeState by volumeState, IMuteToggle, IKoinDi by koinDi {

    companion object {

        fun create(koinDi: KoinDi): MediaVolumeController {
            val volumeState = globalVolumeStateHolder
                ?: koinDi.get<AudioManager>().run {
                    val streamType = AudioManager.STREAM_MUSIC
                    // The start volume is the current level over the maximum, e.g. 6 of 15 gives
                    // 0.4.
                    GlobalVolumeState(
                        getStreamVolume(streamType).toFloat() /
                            getStreamMaxVolume(streamType).toFloat()
                    ).apply {
                        globalVolumeStateHolder = this
                    }
                }
            return MediaVolumeController(
                koinDi = koinDi,
                volumeState = volumeState
            )
        }
    }

    private val mainScope: MainCoroutineScope by inject()

    private val facade: SmartCoreFacade by inject()

    private val context: Context by inject()

    private val manager: AudioManager by inject()

    private val streamType = AudioManager.STREAM_MUSIC
    private val maxVolume: Int
    /**
     * No real stream level is -1, so the first settings change always passes the comparison in
     * onChange.
     */
    private var previousRawVolume = -1
    /**
     * Reads and writes go straight to AudioManager; writes pass no flags.
     */
    private var rawVolume
        get() = manager.getStreamVolume(streamType)
        set(value) {
            manager.setStreamVolume(streamType, value, 0)
        }

    private var unMuteVolume: Float
    private var volumeUnObserve: () -> Unit
    private var muteUnObserve: () -> Unit

    init {
        maxVolume = manager.getStreamMaxVolume(streamType)
        // Restore level used by an unmute before any mute has happened, taken from the current
        // stream level.
        unMuteVolume = rawVolume / maxVolume.toFloat()

        volumeUnObserve = volumeObservable.observe { value ->
            mainScope.launchEx {
                Log.v("volume changed to $value")
                // The fraction is scaled and truncated, e.g. 0.5 with a maximum of 15 sets level
                // 7.
                rawVolume = (value * maxVolume).toInt()
                facade.eventTypeUnfiltered = SxEventType.VOLUME_CHANGED
            }
        }
        muteUnObserve = muteObservable.observe { value ->
            mainScope.launchEx {
                Log.v("mute changed to $value")
                // remember the volume before muting so it can be restored on unmute
                if (value && volume > 0.0f) {
                    unMuteVolume = volume
                    // This assignment fires the volume observer, which writes level 0 to the
                    // stream.
                    volume = 0.0f
                } else if (!value && volume == 0.0f) {
                    volume = unMuteVolume
                }
            }
        }
        registerContentObserver()
    }

    override fun toggleMute(): Boolean {
        return super<IMuteToggle>.toggleMute()
    }

    /**
     * Registers on the main scope and watches descendants, so any change under the system settings
     * reaches onChange.
     */
    private fun registerContentObserver() =
        context.also { context ->
            mainScope.launchEx {
                context.applicationContext
                    .contentResolver
                    .registerContentObserver(
                        Settings.System.CONTENT_URI,
                        true,
                        this@MediaVolumeController
                    )
            }
        }

    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Any system setting can fire this, so state changes only when the raw level differs from
        // the last level seen.
        if (!selfChange && previousRawVolume != rawVolume) {
            previousRawVolume = rawVolume
            volume = rawVolume.toFloat() / maxVolume.toFloat()
            // An outside drop to level 0 reads as muted; the mute observer then finds volume
            // already 0 and changes nothing.
            mute = rawVolume == 0
        }
    }

    /**
     * Call once when done; the shared state keeps its values after release.
     */
    fun release() {
        volumeUnObserve()
        muteUnObserve()
        context
            .applicationContext
            .contentResolver
            .unregisterContentObserver(this)
    }

}
