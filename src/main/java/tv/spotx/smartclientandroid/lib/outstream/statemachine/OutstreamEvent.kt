package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ConditionElement

/** Sealed class hierarchy for outstream state machine events. */
sealed class OutstreamEvent(noLogging: Boolean = false) :
    ConditionElement.Master.Single.Event(noLogging) {
    // Request / tag
    object ON_AD_REQUEST : OutstreamEvent()

    object ON_AD_TAG_LOADED : OutstreamEvent()

    // Media pipeline
    object ON_MEDIA_LOAD_REQUEST : OutstreamEvent()

    object ON_MEDIA_PLAYBACK_STATE_CHANGED : OutstreamEvent()

    // Visibility / public ad
    object ON_VISIBILITY_CHANGED : OutstreamEvent()

    /**
     * The only event built with noLogging = true; every other event keeps the default false and
     * passes it unchanged to the Event base.
     */
    object ON_PUBLIC_AD_CHANGED : OutstreamEvent(noLogging = true)

    // Variant & click cycle
    object ON_VARIANT_CHANGED : OutstreamEvent()

    object ON_USER_TAP_ON_AD : OutstreamEvent()

    object ON_USER_CLICK_THROUGH_DECISION : OutstreamEvent()

    // Repeat / skip
    object ON_REPEAT_AD_SELECTED : OutstreamEvent()

    object ON_SKIP_AD_TAPPED : OutstreamEvent()
}
