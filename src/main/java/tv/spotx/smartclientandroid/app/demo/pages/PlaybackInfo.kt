package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.di.IKoinDi

/**
 * Shows a PlaybackInfoComponent for the given DI container and releases it with the view.
 */
class PlaybackInfo : Fragment() {
    // Not parcelable: an instance the system restores has none and shows nothing.
    private var di: IKoinDi? = null
    private var component: PlaybackInfoComponent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_playback_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        component = di?.let(::PlaybackInfoComponent)?.also { it.onViewCreated(view) }
    }

    override fun onDestroyView() {
        component?.release()
        component = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(di: IKoinDi) = PlaybackInfo().also { it.di = di }
    }
}
