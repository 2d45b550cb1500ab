/*
 * Connects an ad player to the OMID viewability SDK, with the companion object as the single
 * shared entry point that the player calls. omidInitialize checks the partner settings under a
 * mutex, creates a new controller and stores it in place of any earlier one. It then launches
 * init, registerAdView, registerFriendlyObstruction and startSession in that order; the last three
 * throw unless init has built the session. Every playback callback is forwarded to the stored
 * controller and launched on the main scope, using safe calls, so events are dropped while no
 * session exists. stopSession finishes the session and clears all state, so a controller must go
 * through init again before it reports anything.
 */
package tv.spotx.smartclientandroid.lib.smartcorefacade

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.iab.omid.library.spotxtv.Omid
import com.iab.omid.library.spotxtv.adsession.AdEvents
import com.iab.omid.library.spotxtv.adsession.AdSession
import com.iab.omid.library.spotxtv.adsession.AdSessionConfiguration
import com.iab.omid.library.spotxtv.adsession.AdSessionContext
import com.iab.omid.library.spotxtv.adsession.Owner
import com.iab.omid.library.spotxtv.adsession.Partner
import com.iab.omid.library.spotxtv.adsession.VerificationScriptResource
import com.iab.omid.library.spotxtv.adsession.video.PlayerState
import com.iab.omid.library.spotxtv.adsession.video.VideoEvents

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import de.galrovan.utils.log.Log

import java.net.URL

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import tv.spotx.smartclientandroid.lib.dto.SxConfiguration
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.nullIfBlank
import tv.spotx.smartclientandroid.lib.utils.readAsset

/**
 * Keeps the OMID session state in the nullable fields at the bottom of the class; init sets them
 * and stopSession clears them together.
 */
class OmidController(private val facade: SmartCoreFacade, private val mainScope: MainCoroutineScope) : Releasable {

    /**
     * Builds the session step by step and throws IllegalStateException at the first step that
     * fails; fields assigned before that step keep their values.
     */
    internal suspend fun init(applicationContext: Context, partnerName: String, partnerSdkOrAppVersion: String
    ) {

        context = applicationContext

        // Passing the SDK's own reported version means the requested API version always matches
        // the bundled library.
        Omid.activateWithOmidApiVersion(Omid.getVersion(), applicationContext)

        if (Omid.isActive()) {

            partner = Partner.createPartner(partnerName, partnerSdkOrAppVersion)
                ?: throw IllegalStateException("identify has to be called before a context can be created")

            // Only the first verification entry is used; a null list leads to the "verification
            // parameters are null" exception below.
            val params = facade.getAdVerification()?.first()

            if (params != null) {
                val verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    params.vendor,
                    URL(params.javascriptResource?.url),
                    params.verificationParameters
                )

                // The OMID script text comes from an app asset through loadOmidContent, and the
                // verification parameters are passed again as the last argument.
                adSessionContext = AdSessionContext.createNativeAdSessionContext(
                    partner,
                    loadOmidContent(),
                    listOf(verificationScriptResource),
                    params.verificationParameters
                )


                // Native code owns both the impression events and the video events of this
                // session.
                adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    Owner.NATIVE,
                    Owner.NATIVE,
                    false
                )

                // Both values are checked because the factory calls above are stored as nullable
                // results.
                if (adSessionConfiguration != null && adSessionContext != null) {
                    adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)

                    if (adSession == null) {
                        throw IllegalStateException("ad session can not be null when creating ad events")
                    } else {
                        // Both event objects are bound to this session, and the event handlers
                        // below reach the SDK only through them.
                        adEvents = AdEvents.createAdEvents(adSession)
                        videoEvents = VideoEvents.createVideoEvents(adSession)
                    }

                } else {
                    throw IllegalStateException("Neither session context nor session configuration can be null when creating the session")
                }
            } else {
                throw IllegalStateException("verification parameters are null")
            }
        } else {
            throw IllegalStateException("omid could not be initialized")
        }
    }

    /**
     * Yields null when context is unset, for example after stopSession has cleared it.
     */
    private fun loadOmidContent() = context?.readAsset(WebViewHolder.OMID_SDK_FILE)

    /**
     * Needs a session from init, so it must run after init and before stopSession; otherwise it
     * throws.
     */
    internal fun registerAdView(view: View) {
        Log.d("registerAdView() sessionNull?${adSession == null}")

        if (adSession == null) {
            throw IllegalStateException("ad session can not be null when registering the ad view")
        } else {
            adSession?.registerAdView(view)
        }
    }

    /**
     * Each view passed is added separately; omidInitialize passes the overlay container here.
     */
    internal fun registerFriendlyObstruction(vararg view: View) {
        Log.d("registerFriendlyObstruction() sessionNull?${adSession == null}")

        if (adSession == null) {
            throw IllegalStateException("ad session can not be null when registering friendly observers")
        } else {
            view.forEach {
                adSession?.addFriendlyObstruction(it)
            }
        }
    }

    /**
     * After starting, the player state is reported as NORMAL; onPlayerCollapsed later switches it
     * to COLLAPSED.
     */
    internal fun startSession() {
        if (adSession == null) {
            throw IllegalStateException("ad session can not be null when starting it")

        } else {
            adSession?.start()
            videoEvents?.playerStateChange(PlayerState.NORMAL)
        }
    }

    /**
     * The impression goes to adEvents and the progress events go to videoEvents; a null or
     * unlisted type does nothing.
     */
    fun onNewEvent(eventType: SxAdInfoEventType?) {
        mainScope.launchEx {
            when (eventType) {
                SxAdInfoEventType.ON_AD_IMPRESSION -> adEvents?.impressionOccurred()
                SxAdInfoEventType.ON_AD_FIRST_QUARTILE -> videoEvents?.firstQuartile()
                SxAdInfoEventType.ON_AD_MID_POINT -> videoEvents?.midpoint()
                SxAdInfoEventType.ON_AD_THIRD_QUARTILE -> videoEvents?.thirdQuartile()
                SxAdInfoEventType.ON_AD_SLOT_COMPLETE -> videoEvents?.complete()
                SxAdInfoEventType.ON_AD_PLAYING -> videoEvents?.resume()
                SxAdInfoEventType.ON_AD_PAUSED -> videoEvents?.pause()
                else -> {
                    // nothing to do
                }
            }
        }.asUnit()
    }

    fun onVolumeChanged(volume: Float) {
        mainScope.launchEx {
            videoEvents?.volumeChange(volume)
        }.asUnit()
    }

    fun onAdSkipped() {
        mainScope.launchEx {
            videoEvents?.skipped()
        }.asUnit()
    }

    /**
     * true reports bufferStart and false reports bufferFinish, so each start should be followed by
     * a finish.
     */
    fun onBufferingStateChanged(isBuffering: Boolean) {
        mainScope.launchEx {
            if (isBuffering) {
                videoEvents?.bufferStart()

            } else {
                videoEvents?.bufferFinish()
            }
        }.asUnit()
    }

    fun onPlayerCollapsed() {
        mainScope.launchEx {
            videoEvents?.playerStateChange(PlayerState.COLLAPSED)

        }.asUnit()
    }

    /**
     * Runs on the same main scope as the event handlers; once the fields are null, every later
     * event becomes a no-op.
     */
    fun stopSession() {
        mainScope.launchEx {
            adSession?.finish()
            adSession = null
            partner = null
            adSessionConfiguration = null
            adSessionContext = null
            adEvents = null
            videoEvents = null
            context = null
        }.asUnit()
    }

    // region:Releasable
    override fun release() {
        // Stops only when a session exists, and stopSession itself launches a second coroutine for
        // the cleanup.
        mainScope.launchEx {
            if (adSession != null) {
                stopSession()
            }
        }.asUnit()
    }
    // endregion

    companion object : OmidControllerWrapper {

        /**
         * Holds the controller from the latest successful omidInitialize; omidStop and omidRelease
         * set it back to null.
         */
        private var omidController: OmidController? = null
        /**
         * Keeps concurrent omidInitialize calls from interleaving the settings check and the
         * storing of omidController.
         */
        private val initMutex = Mutex()

        override suspend fun omidInitialize(facade: SmartCoreFacade, videoSurfaceView: View, overlayContainer: ViewGroup, config: SxConfiguration, mainScope: MainCoroutineScope) {

            initMutex.withLock {
                Log.d("")

                // Missing or blank settings become null here, so OMID is skipped with a warning
                // and no controller is stored.
                val partnerName = config.omidPartnerName.nullIfBlank()
                val partnerVersion = config.omidPartnerSdkOrAppVersion.nullIfBlank()

                if (partnerName == null || partnerVersion == null) {
                    Log.w("Will not initialize OMID because SxConfiguration.omidPartnerName and/or SxConfiguration.omidPartnerSdkOrAppVersion are not defined.")
                } else {
                    val omidNotNull = OmidController(facade, mainScope)
                    val applicationContext = overlayContainer.context.applicationContext

                    // omidController is assigned without waiting for this sequence, so early
                    // events can reach a controller that has no session yet; its safe calls drop
                    // them.
                    mainScope.launchEx {
                        omidNotNull.init(applicationContext, partnerName, partnerVersion)
                        omidNotNull.registerAdView(videoSurfaceView)
                        omidNotNull.registerFriendlyObstruction(overlayContainer)
                        omidNotNull.startSession()
                    }

                    omidController = omidNotNull
                }
            }
        }

        override fun omidBufferingStateChanged(buffering: Boolean) {
            omidController?.onBufferingStateChanged(buffering)
        }

        override fun omidVolumeChanged(volume: Float) {
            omidController?.onVolumeChanged(volume)
        }

        override fun omidAdSkipped() {
            omidController?.onAdSkipped()
        }

        override fun omidNewEvent(type: SxAdInfoEventType?) {
            omidController?.onNewEvent(type)
        }

        override fun omidPlayerCollapsed() {
            omidController?.onPlayerCollapsed()
        }

        /**
         * The reference is dropped at once, while the cleanup inside stopSession runs in its own
         * launched coroutine.
         */
        override fun omidStop() {
            omidController?.stopSession()
            omidController = null
        }

        /**
         * Unlike omidStop, this goes through release, which stops the session only if one exists.
         */
        override fun omidRelease() {
            omidController?.release()
            omidController = null
        }
    }

    /**
     * Each field stays null until init assigns it; loadOmidContent reads context, and stopSession
     * resets every field.
     */
    private var context: Context? = null
    private var partner: Partner? = null
    private var adSession: AdSession? = null
    private var adSessionConfiguration: AdSessionConfiguration? = null
    private var adSessionContext: AdSessionContext? = null
    private var adEvents: AdEvents? = null
    private var videoEvents: VideoEvents? = null
}
