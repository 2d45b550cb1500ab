package tv.spotx.smartclientandroid.lib.dto.core

import com.squareup.moshi.FromJson
import de.galrovan.utils.statemachine.IConditionElement

/**
 * Ad events reported by the core; also events of the outstream state machine.
 */
enum class SxAdInfoEventType : IConditionElement.IMaster.ISingle.IEvent {
    ON_AD_TAG_PARSED,
    ON_AD_SLOT_COMPLETE,
    ON_AD_ERROR,
    ON_AD_VERIFICATION_DETECTED,
    ON_AD_SKIPPABLE_STATE_CHANGE,
    ON_AD_SKIPPED,
    ON_AD_PLAYBACK_FINISHED,
    ON_AD_PLAYING,
    ON_AD_PLAYBACK_START,
    ON_AD_PAUSED,
    ON_AD_IMPRESSION,
    ON_AD_FIRST_QUARTILE,
    ON_AD_MID_POINT,
    ON_AD_THIRD_QUARTILE;

    /**
     * Accepts "onAdTagParsed" as well as "ON_AD_TAG_PARSED"; unknown names give null.
     */
    class JsonAdapter {
        @FromJson
        fun fromJson(json: String): SxAdInfoEventType? =
            values().firstOrNull { it.name.replace("_", "").equals(json.replace("_", ""), true) }
    }
}
