/*
 * Defines the typed data values that outstream playback code attaches to state-machine condition
 * elements. Each subclass wraps one value, and its companion object extends
 * ConditionElement.Slave.Type built from that subclass's KClass, so the class name itself can be
 * passed wherever such a type key is needed. A visibility enum converts observer states into this
 * data form.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import android.net.Uri

import de.galrovan.utils.statemachine.ConditionElement
import de.galrovan.utils.statemachine.IConditionElement

import tv.spotx.smartclientandroid.lib.dto.SxVariant
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAd
import tv.spotx.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.spotx.smartclientandroid.lib.video_player.PlaybackState

/**
 * Being sealed, every kind of outstream data is one of the subclasses below, so a `when` over them
 * can be exhaustive.
 */
sealed class OutstreamData : ConditionElement.Slave.Data() {
    data class ClickThroughDecision(val accepted: Boolean) : OutstreamData() {
        /**
         * Writing `ClickThroughDecision` where a Slave.Type is expected refers to this companion,
         * tying the key to this data class.
         */
        companion object : ConditionElement.Slave.Type<ClickThroughDecision>(ClickThroughDecision::class)
    }

    /**
     * The only subclass with a mutable property; `visible` starts false when no value is given.
     */
    data class SkipAdVisibility(var visible: Boolean = false) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<SkipAdVisibility>(SkipAdVisibility::class)
    }

    /**
     * Only the ad tag is required; autoPlay defaults to true and the opener, closer and bumper
     * URIs default to null.
     */
    data class AdRequest(val adTag: Uri, val autoPlay: Boolean = true, val opener: Uri? = null, val closer: Uri? = null, val bumper: Uri? = null) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<AdRequest>(AdRequest::class)
    }

    data class AutoPlay(val autoPlay: Boolean = true) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<AutoPlay>(AutoPlay::class)
    }

    data class MediaUrl(val url: Uri) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<MediaUrl>(MediaUrl::class)
    }

    data class MediaPlaybackState(val state: PlaybackState) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<MediaPlaybackState>(MediaPlaybackState::class)
    }

    enum class StateVisibility {
        VISIBLE, INVISIBLE;

        /**
         * Because the extension lives in the companion, callers must import it or be inside this
         * enum's scope to call `toStateData`.
         */
        companion object {
            // Anything other than VISIBLE counts as invisible
            val VisibilityObserverState.toStateData: StateVisibility
                get() = if (this == VisibilityObserverState.VISIBLE) VISIBLE else INVISIBLE
        }
    }

    data class Visibility(val visibility: StateVisibility) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<Visibility>(Visibility::class)
    }

    /**
     * Holds a state of another single-master condition rather than a plain value.
     */
    data class BeforeDialogPlaybackState(val state: IConditionElement.IMaster.ISingle.IState) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<BeforeDialogPlaybackState>(BeforeDialogPlaybackState::class)
    }

    data class PublicAd(val publicAd: SxPublicAd) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<PublicAd>(PublicAd::class)
    }

    data class PlayWhenReady(val active: Boolean = true) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<PlayWhenReady>(PlayWhenReady::class)
    }

    data class Variant(val variant: SxVariant) : OutstreamData() {
        companion object : ConditionElement.Slave.Type<Variant>(Variant::class)
    }
}
