/*
 * Shows a label with a state-colored background and, for a nonzero duration, later recolors it
 * inactive through a coroutine in the caller's scope. Each configure call cancels the pending
 * recolor first, so only the latest call's timer can fire.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.duration.IDurationEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import tv.spotx.smartclientandroid.app.demo.R

class JobStateIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var hideJob: Job? = null

    /**
     * With the default zero duration no timer starts, so the state color stays until the next
     * call.
     */
    fun configureJobState(label: String, positiveDuration: IDurationEx = STATIC_VISIBLE, scope: CoroutineScope, state: State = State.POSITIVE) {
        hideJob?.cancel()
        text = label
        setBackgroundResource(state.colorRes)
        if (positiveDuration.notZero) hidePositiveIn(positiveDuration, scope)
    }

    // Switches the background to the inactive color once the delay has passed.
    private fun hidePositiveIn(delay: IDurationEx, scope: CoroutineScope) {
        // Kept so the next configureJobState call can cancel it.
        hideJob = scope.launchEx(on = delay) { setBackgroundResource(R.color.job_inactive) }
    }

    companion object {
        val STATIC_VISIBLE: IDurationEx = 0.milliseconds

        enum class State(@ColorRes val colorRes: Int) {
            POSITIVE(R.color.job_positive), ACTIVE(R.color.job_active), INACTIVE(R.color.job_inactive)
        }
    }
}
