/*
 * Concrete executor that passes interval and scope to AbsIntervalExecutor and supplies the
 * callback, with a no-op state-change hook by default.
 */
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.coroutines.scope.CoroutineScopeEx
import de.galrovan.utils.time.duration.IDurationEx

open class IntervalExecutor(
    interval: IDurationEx,
    scope: CoroutineScopeEx,
    override val onActiveStateChanged: () -> Unit = {},
    override val callback: suspend () -> Unit
) : AbsIntervalExecutor(interval, scope)
