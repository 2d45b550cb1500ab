/*
 * Builds and drives an ad overlay: a full-size ConstraintLayout holding a title and, depending on
 * the configuration, mute and unmute icons, a skip button, a playback progress bar and a repeat
 * button. Construction creates the views first and then their constraints, with the root starting
 * gone. Afterwards callers flip the visibility properties, and each setter posts its view change
 * to the main coroutine scope. Clicks go either to the instream facade and ad slot delegate or to
 * the outstream state machine. A mute observer keeps the two icons in step until release()
 * unsubscribes it and drops every view reference.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.statemachine.combo
import org.koin.core.inject

import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.dto.SxAdUseCase
import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.SxOnEndBehaviour
import tv.spotx.smartclientandroid.lib.dto.isInstream
import tv.spotx.smartclientandroid.lib.outstream.statemachine.OutstreamEvent
import tv.spotx.smartclientandroid.lib.outstream.statemachine.OutstreamStateMachine
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.ifN
import tv.spotx.smartclientandroid.lib.utils.isVisible
import tv.spotx.smartclientandroid.lib.utils.nullIfBlank
import tv.spotx.smartclientandroid.lib.utils.screenHeight
import tv.spotx.smartclientandroid.lib.utils.screenWidth
import tv.spotx.smartclientandroid.lib.utils.setGone
import tv.spotx.smartclientandroid.lib.utils.setVisible
import tv.spotx.smartclientandroid.lib.utils.toGone

class SxAdOverlayContainer(koinDi: IKoinDi) : IKoinDi by koinDi {
    private val context: Context by inject()
    private val config: SxConfiguration by inject()
    private val mainScope: MainCoroutineScope by inject()
    private val muteToggle: IMuteToggle by inject()
    /**
     * Subscribes during construction. The returned function unsubscribes and is called by
     * release(). Each mute change is turned into icon visibility through configureMuteState.
     */
    private val volumeUnObserve: () -> Unit = muteToggle.muteObservable.observe { mute ->
        configureMuteState(mute)
    }
    private val facade: SmartCoreFacade by inject()
    private val adSlotDelegate: SxAdSlotDelegate by inject()
    private val clickThroughHandler: IClickThroughHandler by inject()
    private val outstreamStateMachine: OutstreamStateMachine by inject()

    /**
     * These fields must stay declared above root: properties initialise in order, so a null
     * initialiser placed after root would overwrite the views that create() assigns.
     */
    private var skipButton: TextView? = null
    private var repeatButton: ImageView? = null
    private var muteButton: ImageView? = null
    private var unMuteButton: ImageView? = null
    private var title: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Runs create() during construction, and create() in turn fills the view fields above.
     */
    var root: ConstraintLayout? = create(context, config)

    /**
     * Delegates to the progress bar's controller. It reads false and ignores writes when no bar
     * was built or after release().
     */
    var progressVisible: Boolean
        get() {
            return progressBar?.let {
                it.controller.progressVisible
            } ?: false
        }
        set(value) {
            progressBar?.let {
                it.controller.progressVisible = value
            }
        }

    var isVisible: Boolean
        get() = root.isVisible
        set(value) = mainScope.launchEx {
            root.setGone(value.not())
            if (value.not()) {
                progressBar?.let {
                    it.controller.progressVisible = false
                }
            }
        }.asUnit()

    var skipVisible: Boolean
        get() = skipButton.isVisible
        set(value) {
            // Enabled state follows visibility, so a hidden skip button does not react to clicks.
            mainScope.launchEx {
                skipButton?.isEnabled = value
                skipButton.setVisible(value)
            }.asUnit()
        }

    var repeatButtonVisible: Boolean
        get() = repeatButton.isVisible
        set(value) = mainScope.launchEx {
            repeatButton.setVisible(value)
            hideMute = value
        }.asUnit()

    init {
        with(config) {
            // Instream ads resolve the click-through handler on the main scope.
            if (isInstream())
                mainScope.launchEx {
                    // Reading the property is enough, because by inject() resolves on first
                    // access.
                    clickThroughHandler
                }
        }
    }

    /**
     * The value returned by toggleMute is passed on as the muted flag for the icons.
     */
    internal fun onToggleMute() =
        configureMuteState(muteToggle.toggleMute())

    /**
     * Unsubscribes before nulling the views. After this, every visibility setter works on null
     * views and does nothing.
     */
    fun release() {
        volumeUnObserve()
        root = null
        title = null
        muteButton = null
        unMuteButton = null
        skipButton = null
        progressBar = null
        repeatButton = null
    }

    /**
     * The getter is true while either icon is VISIBLE. Setting false does not restore the earlier
     * icons; it recomputes them from muteToggle.mute.
     */
    private var hideMute: Boolean
        get() = muteVisible || unMuteVisible
        set(value) {
            if (value) {
                muteVisible = false
                unMuteVisible = false
            } else {
                configureMuteState(muteToggle.mute)
            }
        }

    /**
     * Exactly one icon ends up visible. For example, muted = true leaves the mute icon INVISIBLE
     * and the unmute icon VISIBLE. Each setter posts its own further launch.
     */
    private fun configureMuteState(muted: Boolean) = mainScope.launchEx {
        muteVisible = muted.not()
        unMuteVisible = muted
    }

    private var muteVisible: Boolean
        get() = muteButton?.visibility == View.VISIBLE
        set(value) {
            mainScope.launchEx {
                // INVISIBLE rather than GONE keeps the icon's size in the layout, so the skip
                // button anchored above muteButton does not shift.
                muteButton?.visibility = if (value) View.VISIBLE
                else View.INVISIBLE
            }.asUnit()
        }

    private var unMuteVisible: Boolean
        get() = unMuteButton?.visibility == View.VISIBLE
        set(value) {
            mainScope.launchEx {
                unMuteButton?.visibility = if (value) View.VISIBLE
                else View.INVISIBLE
            }.asUnit()
        }

    /**
     * The root starts gone, and only the isVisible setter shows it.
     */
    private fun create(context: Context, config: SxConfiguration) =
        ConstraintLayout(context).apply {
            toGone()
            setupViews(context, config)
            setupLayout(config)
        }

    private fun ConstraintLayout.setupViews(context: Context, config: SxConfiguration) {
        // Generated ids are needed because ConstraintSet refers to views by id.
        id = View.generateViewId()

        title =
            TextView(ContextThemeWrapper(context, config.titleStyle), null, 0)
                .apply {
                    id = View.generateViewId()
                    // A non-blank debug title overrides the configured one.
                    IDebugSettings.debugSettings
                        ?.let {
                            it.adTitle
                                ?.nullIfBlank()
                                ?.apply { text = this }
                        }
                        .ifN {
                            with(config) {
                                // A resource id of 0 is treated as no title, so no text is set.
                                if (title != 0)
                                    setText(title)
                            }
                        }
                    isClickable = false
                }
                .also { addView(it) }

        with(config) {
            // Both icons are built together or not at all. Without them, the skip button is
            // anchored to the parent's bottom instead.
            if (showMuteToggleButton && muteIconStyle != 0 && unmuteIconStyle != 0) {
                muteButton =
                    ImageView(ContextThemeWrapper(context, muteIconStyle), null, 0)
                        .apply {
                            id = View.generateViewId()
                            setOnClickListener {
                                onToggleMute()
                            }
                        }
                        .also { addView(it) }
                unMuteButton =
                    ImageView(ContextThemeWrapper(context, unmuteIconStyle), null, 0)
                        .apply {
                            id = View.generateViewId()
                            setOnClickListener {
                                onToggleMute()
                            }
                        }
                        .also { addView(it) }
            }

            // Needs both skipping to be allowed and a non-zero text resource. Otherwise skipButton
            // stays null and skipVisible has no effect.
            if (allowAdSkipping && skipButtonText != 0) skipButton =
                TextView(ContextThemeWrapper(context, skipButtonStyle), null, 0)
                    .apply {
                        id = View.generateViewId()
                        toGone()
                        setText(skipButtonText)
                        setOnClickListener {
                            when (useCase) {
                                // Hides the button before asking the facade to skip the current
                                // ad.
                                SxAdUseCase.INSTREAM -> mainScope.launchEx {
                                    skipVisible = false
                                    facade.skipCurrentAd()
                                }

                                SxAdUseCase.OUTSTREAM -> outstreamStateMachine
                                    .fireAndForget(OutstreamEvent.ON_SKIP_AD_TAPPED.combo)

                                else -> Unit
                            }
                        }
                    }
                    .also { addView(it) }

            if (showPlaybackProgress) progressBar = ProgressBarController.create(
                this@setupViews,
                this@SxAdOverlayContainer
            )

            // Unlike the skip button, the click here is routed with isInstream() rather than a
            // when over the use case.
            if (onEndBehaviour == SxOnEndBehaviour.REPEAT_BUTTON)
                repeatButton =
                    ImageView(ContextThemeWrapper(context, repeatButtonStyle), null, 0)
                        .apply {
                            id = View.generateViewId()
                            toGone()
                            setOnClickListener {
                                if (isInstream())
                                    adSlotDelegate.repeatAd()
                                else outstreamStateMachine
                                    .fireAndForget(OutstreamEvent.ON_REPEAT_AD_SELECTED.combo)
                            }
                        }
                        .also { addView(it) }
        }
    }

    private fun ConstraintLayout.setupLayout(config: SxConfiguration) {
        // Fills its parent. The params are of FrameLayout's type.
        layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        )

        ConstraintSet().apply {
            title?.apply {
                constrainWidth(id, WRAP_CONTENT)
                constrainHeight(id, WRAP_CONTENT)
                connect(id, TOP, PARENT_ID, TOP)
                connect(id, START, PARENT_ID, START)
            }
            muteButton?.apply {
                constrainWidth(id, WRAP_CONTENT)
                constrainHeight(id, WRAP_CONTENT)
                connect(id, BOTTOM, PARENT_ID, BOTTOM)
                connect(id, END, PARENT_ID, END)
            }
            // Shares the mute icon's bottom-end corner. The two overlap, and configureMuteState
            // shows only one of them.
            unMuteButton?.apply {
                constrainWidth(id, WRAP_CONTENT)
                constrainHeight(id, WRAP_CONTENT)
                connect(id, BOTTOM, PARENT_ID, BOTTOM)
                connect(id, END, PARENT_ID, END)
            }
            skipButton?.apply {
                constrainWidth(id, WRAP_CONTENT)
                constrainHeight(id, WRAP_CONTENT)
                connect(id, END, PARENT_ID, END)
                // Stacks the skip button above the mute icon when that icon exists, and otherwise
                // at the bottom edge.
                muteButton?.let { connect(id, BOTTOM, it.id, TOP) }
                    ?: connect(id, BOTTOM, PARENT_ID, BOTTOM)
            }
            progressBar?.apply {
                constrainWidth(id, MATCH_PARENT)
                constrainHeight(id, WRAP_CONTENT)
                connect(id, BOTTOM, PARENT_ID, BOTTOM)
                // Uses the larger screen dimension, so a 1080 x 1920 screen gives a max of 1920 in
                // either orientation.
                max = context.screenWidth().coerceAtLeast(context.screenHeight())
                setVisible(false)
            }
            repeatButton?.apply {
                // Covers the whole overlay. It starts gone, and repeatButtonVisible shows it.
                constrainWidth(id, MATCH_PARENT)
                constrainHeight(id, MATCH_PARENT)
            }
            // Applies all the collected constraints to this layout's children in one step.
            applyTo(this@setupLayout)
        }

        // These setters post to the main scope, so the initial hidden state and the icon chosen
        // from initialMuted are applied after construction returns.
        skipVisible = false
        repeatButtonVisible = false
        configureMuteState(config.initialMuted)
    }
}
