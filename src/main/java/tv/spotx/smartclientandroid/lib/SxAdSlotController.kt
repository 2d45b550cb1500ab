package tv.spotx.smartclientandroid.lib

import android.content.Context
import android.net.Uri
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import tv.spotx.smartclientandroid.lib.di.IKoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDi
import tv.spotx.smartclientandroid.lib.di.KoinDiFactory
import tv.spotx.smartclientandroid.lib.di.koin
import tv.spotx.smartclientandroid.lib.di.rootScope
import tv.spotx.smartclientandroid.lib.di.modules.InstreamParams
import tv.spotx.smartclientandroid.lib.di.modules.OutstreamParams
import tv.spotx.smartclientandroid.lib.smartcorefacade.SxAdSlotDelegate
import tv.spotx.smartclientandroid.lib.utils.asUnit
import tv.spotx.smartclientandroid.lib.utils.toUri

/**
 * Public entry point for one ad slot. Every collaborator is resolved from the DI container passed
 * in, and instances are built through create.
 */
class SxAdSlotController(
    di: KoinDi,
) : IKoinDi by di {

    /**
     * The root scope is fetched at construction. The other collaborators are lazy, so each is
     * resolved from it on first use.
     */
    private val rootScope = koin.rootScope

    internal val context by lazy {
        rootScope.get<Context>()
    }

    private val delegate by lazy {
        rootScope.get<SxAdSlotDelegate>()
    }

    private val defScope by lazy {
        rootScope.get<DefaultCoroutineScope>()
    }

    private val mainScope by lazy {
        rootScope.get<MainCoroutineScope>()
    }

    /**
     * The delegate receives the controller from a coroutine on the main scope rather than directly
     * in the constructor.
     */
    init {
        mainScope.launchEx {
            delegate.onControllerAvailable(this@SxAdSlotController)
        }
    }

    /**
     * Convenience method which converts the adTag, opener, closer and bumper to [Uri] and loads them.
     * @param adTag [String] the ad tag to load
     * @param autoPlay [Boolean] indicating if the adslot shall start as soon as it received the VAST
     * @param opener [String] the opener to load
     * @param closer [String] the closer to load
     * @param bumper [String] the bumper to load
     */
    suspend fun loadAd(
        adTag: String,
        autoPlay: Boolean = true,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
    ) {
        // Null opener, closer or bumper stay null and are not converted.
        loadAd(adTag.toUri(), autoPlay, opener?.toUri(), closer?.toUri(), bumper?.toUri())
    }

    /**
     * Same as above with autoPlay fixed to true. This lets opener be passed as the second
     * positional argument.
     */
    suspend fun loadAd(
        adTag: String,
        opener: String? = null,
        closer: String? = null,
        bumper: String? = null,
    ) {
        loadAd(adTag.toUri(), true, opener?.toUri(), closer?.toUri(), bumper?.toUri())
    }

    /**
     * Loads the adTag, opener, closer and bumper.
     * @param adTag [Uri] the ad tag to load
     * @param autoPlay [Boolean] indicating if the adslot shall start as soon as it received the VAST
     * @param opener [Uri] the opener to load
     * @param closer [Uri] the closer to load
     * @param bumper [Uri] the bumper to load
     */
    suspend fun loadAd(
        adTag: Uri,
        autoPlay: Boolean = true,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
    ) = delegate.loadAd(
        adTag = adTag,
        autoPlay = autoPlay,
        opener = opener,
        closer = closer,
        bumper = bumper,
    )

    suspend fun loadAd(
        adTag: Uri,
        opener: Uri? = null,
        closer: Uri? = null,
        bumper: Uri? = null,
    ) = loadAd(
        adTag = adTag,
        autoPlay = true,
        opener = opener,
        closer = closer,
        bumper = bumper,
    )

    /**
     * Returns at once. The start runs on the default scope, and its result or failure is not
     * reported to the caller.
     */
    fun startAd() {
        defScope.launchEx {
            delegate.startAdSlot()
        }.asUnit()
    }

    /**
     * The delegate is released before the container that provides it is unloaded. Lazy members not
     * yet resolved cannot be resolved afterwards.
     */
    fun release() {
        delegate.release()
        unloadDi()
    }

    companion object {

        /**
         * Each call builds a new DI component, so every controller gets its own container.
         */
        fun create(params: InstreamParams): SxAdSlotController {
            val component = KoinDiFactory.InstreamDi(params)
            return component.koin.rootScope.get()
        }

        fun create(params: OutstreamParams): SxAdSlotController {
            val component = KoinDiFactory.OutstreamDi(params)
            return component.koin.rootScope.get()
        }

    }

}
