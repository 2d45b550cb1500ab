/*
 * Shows two fixed version strings and the core script version read from a bundled asset. The
 * script version is the quoted text after serviceVersion: in smartclientcore.min.js, or a resource
 * message when there is none. Leaving the view clears TopLevel's menuItemType so the menu can open
 * this page again.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.TopLevel
import tv.spotx.smartclientandroid.app.demo.utils.readAsset

class InfoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        requireView().findViewById<TextView>(R.id.appVersionNumText).text = "2.1.20-dev-2"
        requireView().findViewById<TextView>(R.id.sdkNumText).text = "2.1.20-dev-2"

        // With no context, the script version text keeps its layout value.
        context?.let { context ->
            context.readAsset("smartclientcore.min.js").let { js ->
                val regex : Regex = "serviceVersion:\"([^\"]*)\"".toRegex()

                // Only the first match counts: for serviceVersion:"4.1", group 1 is 4.1, and empty
                // quotes give an empty string rather than the fallback.
                val result : MatchResult? = regex.find(js)

                val version: String =
                    result?.groupValues?.getOrNull(1) ?: getString(R.string.couldNotIdentifyCoreVersion)

                requireView().findViewById<TextView>(R.id.javascriptNumText).text = version
            }
        }
    }

    override fun onDestroyView() {
        (activity as? TopLevel)?.let { it.menuItemType = null }
        super.onDestroyView()
    }
}
