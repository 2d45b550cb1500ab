package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.MachineDsl
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

/**
 * Builds the outstream machine by binding each event, optionally narrowed by a data type or value,
 * and the states it is listed with, to one handler on owner. ON_VISIBILITY_CHANGED is bound
 * several times: to onVisibilityMediaActive in MEDIA_ACTIVE or MEDIA_LOADED, and to three other
 * handlers when the data is Visibility(VISIBLE) and the state is AD_TAG_LOADED or one of the
 * click-through wait states. Entries that name only a state, such as MEDIA_ENDED or
 * AD_SLOT_COMPLETED, bind a handler to that state rather than to an event. Only onAdRequest,
 * onUserTapOnAd and onUserClickThroughDecision receive the DSL receiver. Entries use either
 * execAndSet or exec. Being a suspend function, this must be called from a coroutine.
 */
suspend fun MachineDsl.outstreamMachine(owner: OutstreamStateMachine) {
    // Ad request / tag loading
    +OutstreamEvent.ON_AD_REQUEST * OutstreamData.AdRequest + OutstreamState.IDLE execAndSet { event, data ->
        owner.onAdRequest(event, data, this)
    }

    +OutstreamEvent.ON_AD_TAG_LOADED * OutstreamData.AutoPlay + OutstreamState.AD_TAG_REQUESTED execAndSet { event, data ->
        owner.onAdTagLoaded(event, data)
    }

    +OutstreamEvent.ON_MEDIA_LOAD_REQUEST * OutstreamData.MediaUrl + OutstreamState.AD_SLOT_STARTED + OutstreamState.MEDIA_ENDED + OutstreamState.AD_SKIPPED execAndSet { event, data ->
        owner.onMediaLoadRequest(event, data)
    }

    +OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED * OutstreamData.MediaPlaybackState + OutstreamState.MEDIA_LOADED + OutstreamState.MEDIA_ACTIVE execAndSet { event, data ->
        owner.onMediaPlaybackStateChanged(event, data)
    }

    +OutstreamEvent.ON_VARIANT_CHANGED * OutstreamData.Variant exec { event, data ->
        owner.onVariantChanged(event, data)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility + OutstreamState.MEDIA_ACTIVE + OutstreamState.MEDIA_LOADED exec { event, data ->
        owner.onVisibilityMediaActive(event, data)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.AD_TAG_LOADED execAndSet { event, data ->
        owner.onVisibleAdTagLoaded(event, data)
    }

    +SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED exec { event, data ->
        owner.onAdVerificationDetected(event, data)
    }

    +SxAdInfoEventType.ON_AD_ERROR + OutstreamState.AD_SLOT_STARTED exec { event, data ->
        owner.onAdError(event, data)
    }

    +SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE exec { event, data ->
        owner.onAdSkippableStateChange(event, data)
    }

    +OutstreamEvent.ON_SKIP_AD_TAPPED + OutstreamState.MEDIA_ACTIVE execAndSet { event, data ->
        owner.onSkipAdTapped(event, data)
    }

    +OutstreamEvent.ON_REPEAT_AD_SELECTED + OutstreamState.AD_SLOT_COMPLETED execAndSet { event, data ->
        owner.onRepeatAdSelected(event, data)
    }

    +SxAdInfoEventType.ON_AD_SLOT_COMPLETE execAndSet { event, data ->
        owner.onAdSlotComplete(event, data)
    }

    +OutstreamEvent.ON_PUBLIC_AD_CHANGED * OutstreamData.PublicAd exec { event, data ->
        owner.onPublicAdChanged(event, data)
    }

    +OutstreamEvent.ON_USER_TAP_ON_AD + OutstreamState.MEDIA_ACTIVE execAndSet { event, data ->
        owner.onUserTapOnAd(event, data, this)
    }

    +OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION * OutstreamData.ClickThroughDecision + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED * OutstreamData.BeforeDialogPlaybackState execAndSet { event, data ->
        owner.onUserClickThroughDecision(event, data, this)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN * OutstreamData.BeforeDialogPlaybackState execAndSet { event, data ->
        owner.onVisibleExpectBrowserOpen(event, data)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN * OutstreamData.BeforeDialogPlaybackState execAndSet { event, data ->
        owner.onVisibleExpectAppReturn(event, data)
    }

    +OutstreamState.MEDIA_LOADED exec { event, data ->
        owner.onMediaLoaded(event, data)
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING exec { event, data ->
        owner.onMediaPlaying(event, data)
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING exec { event, data ->
        owner.onMediaBuffering(event, data)
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED exec { event, data ->
        owner.onMediaPaused(event, data)
    }

    +OutstreamState.MEDIA_ENDED exec { event, data ->
        owner.onMediaEnded(event, data)
    }

    +OutstreamState.AD_SLOT_COMPLETED exec { event, data ->
        owner.onAdSlotCompleted(event, data)
    }
}
