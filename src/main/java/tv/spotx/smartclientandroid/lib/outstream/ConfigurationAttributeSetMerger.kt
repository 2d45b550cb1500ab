package tv.spotx.smartclientandroid.lib.outstream

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import tv.spotx.smartclientandroid.lib.R
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.spotx.smartclientandroid.lib.dto.toRatio
import tv.spotx.smartclientandroid.lib.dto.toSizeParameter
import tv.spotx.smartclientandroid.lib.utils.nullIfBlank
import tv.spotx.smartclientandroid.lib.utils.toUri

/**
 * To support out-stream we need to be able to read some configuration parameters and ad slot information from XML layout file.
 * Class knows how to parse values from XML and merge over the out-stream configuration.
 *
 * @param [context] - is used to access context specific resources like for example string resources which are context dependant
 * @param [attrs] - attribute set whose SxAdView attributes are read.
 * @param [configuration] - out stream ad slot configuration.
 */
internal class ConfigurationAttributeSetMerger(
    private val context: Context,
    attrs: AttributeSet?,
    private val configuration: SxConfiguration
) {

    /**
     * Resolves only the SxAdView styleable. With a null attrs every lookup below falls back to the
     * default passed in, which leaves the configuration unchanged.
     */
    private val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SxAdView)

    /**
     * We merge XML attributes over the configuration. Where an attribute is not set we leave the configuration's value.
     */
    fun mergeConfiguration(): MergedConfiguration {
        typedArray.apply {
            // The configuration is the inner receiver, so unqualified names below are its fields.
            // It is changed in place, and the same instance goes into the result.
            configuration.run {
                // UI Configuration
                notZero(getResourceId(R.styleable.SxAdView_title, title)) { title = it }
                notZero(getResourceId(R.styleable.SxAdView_titleStyle, titleStyle)) { titleStyle = it }
                // Each getter is given the current value as its default, so an attribute missing
                // from XML keeps what the configuration already held.
                showMuteToggleButton = getBoolean(R.styleable.SxAdView_showMuteToggleButton, showMuteToggleButton)
                notZero(getResourceId(R.styleable.SxAdView_unmuteIcon, unmuteIconStyle)) { unmuteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_unmuteIconStyle, unmuteIconStyle)) { unmuteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_muteIcon, muteIconStyle)) { muteIconStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_muteIconStyle, muteIconStyle)) { muteIconStyle = it }
                initialMuted = getBoolean(R.styleable.SxAdView_initialMuted, initialMuted)
                // -1 marks an absent attribute. It and any value other than 1 to 3 keep the
                // current behaviour.
                onEndBehaviour = when (getInt(R.styleable.SxAdView_onEndAction, -1)) {
                    1 -> SxOnEndBehaviour.NOTHING
                    2 -> SxOnEndBehaviour.COLLAPSE
                    3 -> SxOnEndBehaviour.REPEAT_BUTTON
                    else -> onEndBehaviour
                }
                notZero(getResourceId(R.styleable.SxAdView_repeatButtonStyle, repeatButtonStyle)) { repeatButtonStyle = it }
                showPlaybackProgress = getBoolean(R.styleable.SxAdView_showProgressBar, showPlaybackProgress)
                notZero(getResourceId(R.styleable.SxAdView_progressBarStyle, progressBarStyle)) { progressBarStyle = it }
                allowAdSkipping = getBoolean(R.styleable.SxAdView_allowAdSkipping, allowAdSkipping)
                notZero(getResourceId(R.styleable.SxAdView_skipButtonText, skipButtonText)) { skipButtonText = it }
                notZero(getResourceId(R.styleable.SxAdView_skipButtonStyle, skipButtonStyle)) { skipButtonStyle = it }
                notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogTitle, clickThroughDialogTitle)) { clickThroughDialogTitle = it }
                notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogMessage, clickThroughDialogMessage)) { clickThroughDialogMessage = it }
                notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogPositiveAnswer, clickThroughDialogPositiveAnswer)) { clickThroughDialogPositiveAnswer = it }
                notZero(getResourceId(R.styleable.SxAdView_clickThroughDialogNegativeAnswer, clickThroughDialogNegativeAnswer)) { clickThroughDialogNegativeAnswer = it }
                // Layout Configuration
                this.layoutConfiguration = SxLayoutConfiguration(
                    width = getString(R.styleable.SxAdView_constraintWidth)?.nullIfBlank()?.toSizeParameter(context) ?: this.layoutConfiguration.width,
                    height = getString(R.styleable.SxAdView_constraintHeight)?.nullIfBlank()?.toSizeParameter(context) ?: this.layoutConfiguration.height,
                    orientation = getInt(R.styleable.SxAdView_constraintOrientation, -1).toRatio() ?: this.layoutConfiguration.orientation,
                    dimensionRatio = getString(R.styleable.SxAdView_dimensionRatio) ?: this.layoutConfiguration.dimensionRatio,
                    custom = this.layoutConfiguration.custom
                )
            }
            // The ad slot is read only after the configuration merge and is returned alongside it.
            val adInfo = loadAdSlotIfProvidedViaXml()
            recycle()
            return MergedConfiguration(configuration, adInfo)
        }
    }

    /**
     * We only ever load ads in XML if adTag is present. If not then none of the ad slots are loaded from XML.
     * @return [AdRequestXml] - or null depends on the existence or not of the ad tag (if any of the ad slots is there but not ad tag then defaults to null.).
     */
    private fun loadAdSlotIfProvidedViaXml(): AdRequestXml? {
        var adInfo: AdRequestXml? = null
        typedArray.apply {
            // A blank ad tag counts as absent, so the result is null. Opener, closer and bumper
            // are read only once a tag exists, and each stays null when unset.
            getString(R.styleable.SxAdView_adTag)?.nullIfBlank()?.toUri()?.let {
                val opener = getString(R.styleable.SxAdView_opener)?.toUri()
                val closer = getString(R.styleable.SxAdView_closer)?.toUri()
                val bumber = getString(R.styleable.SxAdView_bumper)?.toUri()
                adInfo = AdRequestXml(it, opener, closer, bumber)
            }
        }
        return adInfo
    }

    /**
     * A resource id of 0 never names a resource, so it never overwrites a field.
     */
    private fun notZero(value: Int, block: (Int) -> Unit) {
        if (value != 0) {
            block(value)
        }
    }
}
