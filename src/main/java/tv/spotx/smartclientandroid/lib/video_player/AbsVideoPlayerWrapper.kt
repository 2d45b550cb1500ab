/*
 * Base class for video player wrappers that keeps the media URI, playback state, play flag,
 * position and duration in observable fields. Their change callbacks call update, which builds one
 * SxVideoPlayerEvent snapshot from the current values and publishes it on eventsObservable.
 */
package tv.spotx.smartclientandroid.lib.video_player

import android.net.Uri

import de.galrovan.utils.delegates.OnChanged2
import de.galrovan.utils.observable.Controllable
import de.galrovan.utils.observable.Observable

abstract class AbsVideoPlayerWrapper : IVideoPlayerWrapper {

    protected var mediaUri: Uri? by OnChanged2(null) { update() }
    override val playbackStateObservable = Observable<PlaybackState>(PlaybackState.IDLE) { update() }

    override var playbackState by playbackStateObservable
    override val playWhenReadyControllable = Controllable(false) { update() }
    override var playWhenReady by playWhenReadyControllable
    override val positionObservable = Observable(0L) { update() }
    override var position by positionObservable


    override val durationObservable = Observable(-1L) { update() }
    override var duration by durationObservable
    /**
     * This field has no callback, so the write in update does not start another update.
     */
    override val eventsObservable = Observable(SxVideoPlayerEvent())

    override var event by eventsObservable

    /**
     * Only stores the URI, and the change callback on mediaUri then publishes a new event.
     */
    override fun loadAd(uri: Uri) {
        mediaUri = uri
    }

    open fun update() {
        event = SxVideoPlayerEvent(playbackState, position, duration, mediaUri)
    }

}
