/*
 * Defines the outstream ad adapter's states as singleton objects under one sealed base, so `when`
 * checks over them can be exhaustive. Media playback and click-through states are nested in their
 * own sealed subclasses, and each subclass's companion builds a StateGroup from that subclass's
 * class.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ConditionElement

/** Sealed class hierarchy for outstream ad adapter states. */
sealed class OutstreamState : ConditionElement.Master.Single.State() {
    // Primary lifecycle states
    object IDLE : OutstreamState()

    object AD_TAG_REQUESTED : OutstreamState()

    object AD_TAG_LOADED : OutstreamState()

    object AD_SLOT_STARTED : OutstreamState()

    object MEDIA_LOADED : OutstreamState()

    sealed class MEDIA_ACTIVE : OutstreamState() {
        object MEDIA_STARTED : MEDIA_ACTIVE()

        object MEDIA_BUFFERING : MEDIA_ACTIVE()

        object MEDIA_PLAYING : MEDIA_ACTIVE()

        object MEDIA_PAUSED : MEDIA_ACTIVE()

        /**
         * The companion itself is the StateGroup, so the bare name MEDIA_ACTIVE, used as a value,
         * resolves to this group object.
         */
        companion object :
            ConditionElement.Master.Group.StateGroup<MEDIA_ACTIVE>(
                MEDIA_ACTIVE::class,
            )
    }

    object MEDIA_ENDED : OutstreamState()

    object AD_SKIPPED : OutstreamState()

    object AD_SLOT_COMPLETED : OutstreamState()

    sealed class CLICK_THROUGH_ACTIVE : OutstreamState() {
        object CLICK_THROUGH_DIALOG_OPENED : CLICK_THROUGH_ACTIVE()

        object CLICK_THROUGH_EXPECT_BROWSER_OPEN : CLICK_THROUGH_ACTIVE()

        object CLICK_THROUGH_EXPECT_APP_RETURN : CLICK_THROUGH_ACTIVE()

        /**
         * Same pattern as MEDIA_ACTIVE, covering the three click-through states.
         */
        companion object :
            ConditionElement.Master.Group.StateGroup<CLICK_THROUGH_ACTIVE>(
                CLICK_THROUGH_ACTIVE::class,
            )
    }

    object AD_SLOT_FAILED : OutstreamState()
}
