/*
 * Shows each reported SmartclipTrackerEvent in the tracker_event text view, with its toString text
 * placed into the tracker_tag_output string resource.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView

import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.delegates.IOnChangedScope

import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent

internal class TrackerEventListener(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val view: View,
) : Function2<IOnChangedScope<*, SmartclipTrackerEvent>, SmartclipTrackerEvent, Unit> {
    override fun invoke(
        scope: IOnChangedScope<*, SmartclipTrackerEvent>,
        tag: SmartclipTrackerEvent,
    ) {
        // The text is set in a coroutine on the component's mainScope rather than inside invoke
        // itself.
        component.mainScope.launchEx {
            applyView.findViewById<TextView>(R.id.tracker_event).let {
                // The format string comes from applyView's context, the same view that holds the
                // target text view.
                it.text = applyView.context.getString(
                    R.string.tracker_tag_output,
                    tag.toString(),
                )
            }
        }
    }
}
