/*
 * Writes outstream and then instream, as the first and second format arguments of the
 * debug_di_output string, into the debug_di_output text view each time it is invoked.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView

import de.galrovan.utils.coroutines.builder.launchEx

import tv.spotx.smartclientandroid.app.demo.R

internal class KoinDiCounterListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<Int, Int, Unit> {
    override fun invoke(outstream: Int, instream: Int) {
        // The text update runs as a coroutine on the component's mainScope.
        component.mainScope.launchEx {
            applyView.findViewById<TextView>(R.id.debug_di_output).let {
                it.text = view.context.getString(R.string.debug_di_output, outstream, instream)
            }
        }
    }
}
