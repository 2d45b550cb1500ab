package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.MachineDsl
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType

/**
 * Builds the outstream machine by binding each event, optionally narrowed by a data type or value,
 * and the states it is listed with, to one step. ON_VISIBILITY_CHANGED is bound
 * several times: to applyVisibility in MEDIA_ACTIVE or MEDIA_LOADED, and to three other
 * steps when the data is Visibility(VISIBLE) and the state is AD_TAG_LOADED or one of the
 * click-through wait states. Entries that name only a state, such as MEDIA_ENDED or
 * AD_SLOT_COMPLETED, bind a step to that state rather than to an event. The ad request,
 * the tap on the ad and the click-through steps receive the DSL receiver. Entries use either
 * execAndSet or exec. Being a suspend function, this must be called from a coroutine.
 */
suspend fun MachineDsl.outstreamMachine(owner: OutstreamStateMachine) {
    // Ad request / tag loading
    +OutstreamEvent.ON_AD_REQUEST * OutstreamData.AdRequest + OutstreamState.IDLE execAndSet {
        owner.requestAdTag(this@outstreamMachine, this)
    }

    +OutstreamEvent.ON_AD_TAG_LOADED * OutstreamData.AutoPlay + OutstreamState.AD_TAG_REQUESTED execAndSet {
        with(InitializeAndShow(owner)) { invoke() }
    }

    +OutstreamEvent.ON_MEDIA_LOAD_REQUEST * OutstreamData.MediaUrl + OutstreamState.AD_SLOT_STARTED + OutstreamState.MEDIA_ENDED + OutstreamState.AD_SKIPPED execAndSet {
        loadMedia(owner)
    }

    +OutstreamEvent.ON_MEDIA_PLAYBACK_STATE_CHANGED * OutstreamData.MediaPlaybackState + OutstreamState.MEDIA_LOADED + OutstreamState.MEDIA_ACTIVE execAndSet {
        mapPlaybackState(owner)
    }

    +OutstreamEvent.ON_VARIANT_CHANGED * OutstreamData.Variant exec {
        applyVariant(owner)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility + OutstreamState.MEDIA_ACTIVE + OutstreamState.MEDIA_LOADED exec {
        applyVisibility(owner)
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.AD_TAG_LOADED execAndSet {
        startSlot(owner)
    }

    +SxAdInfoEventType.ON_AD_VERIFICATION_DETECTED exec {
        OmidInitializeStep(owner)(this)
    }

    +SxAdInfoEventType.ON_AD_ERROR + OutstreamState.AD_SLOT_STARTED exec {
        AdSlotFailedStep(owner)(this)
    }

    +SxAdInfoEventType.ON_AD_SKIPPABLE_STATE_CHANGE exec {
        owner.showSkipButton()
    }

    +OutstreamEvent.ON_SKIP_AD_TAPPED + OutstreamState.MEDIA_ACTIVE execAndSet {
        owner.awaitSkipAd()
    }

    +OutstreamEvent.ON_REPEAT_AD_SELECTED + OutstreamState.AD_SLOT_COMPLETED execAndSet {
        owner.repeatAdSlot()
    }

    +SxAdInfoEventType.ON_AD_SLOT_COMPLETE execAndSet {
        owner.completeAdSlot(this)
    }

    +OutstreamEvent.ON_PUBLIC_AD_CHANGED * OutstreamData.PublicAd exec {
        owner.updatePublicAd(this)
    }

    +OutstreamEvent.ON_USER_TAP_ON_AD + OutstreamState.MEDIA_ACTIVE execAndSet {
        owner.pauseForClickThrough(this@outstreamMachine)
    }

    +OutstreamEvent.ON_USER_CLICK_THROUGH_DECISION * OutstreamData.ClickThroughDecision + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_DIALOG_OPENED * OutstreamData.BeforeDialogPlaybackState execAndSet {
        with(ClickThroughPlayback(owner, this@outstreamMachine)) { invoke() }
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_BROWSER_OPEN * OutstreamData.BeforeDialogPlaybackState execAndSet {
        with(ClickThroughExpectAppReturn(this@outstreamMachine)) { invoke() }
    }

    +OutstreamEvent.ON_VISIBILITY_CHANGED * OutstreamData.Visibility(OutstreamData.StateVisibility.VISIBLE) + OutstreamState.CLICK_THROUGH_ACTIVE.CLICK_THROUGH_EXPECT_APP_RETURN * OutstreamData.BeforeDialogPlaybackState execAndSet {
        with(ResumePlayback(owner)) { invoke() }
    }

    +OutstreamState.MEDIA_LOADED exec {
        with(AdMediaStopped(owner)) { invoke() }
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PLAYING exec {
        with(AdMediaStarted(owner)) { invoke() }
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_BUFFERING exec {
        with(AdMediaPaused(owner)) { invoke() }
    }

    +OutstreamState.MEDIA_ACTIVE.MEDIA_PAUSED exec {
        pauseOnStop(owner)
    }

    +OutstreamState.MEDIA_ENDED exec {
        endAd(owner)
    }

    +OutstreamState.AD_SLOT_COMPLETED exec {
        completeAd(owner)
    }
}
