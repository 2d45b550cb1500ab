/*
 * Contract for a releasable executor that runs a suspending callback each interval while it is
 * active.
 */
package tv.spotx.smartclientandroid.lib.utils

import de.galrovan.utils.time.duration.IDurationEx
import tv.spotx.smartclientandroid.lib.smartcorefacade.Releasable

interface IIntervalExecutor : Releasable {
    var active: Boolean
    val interval: IDurationEx
    val onActiveStateChanged: () -> Unit
    val callback: suspend () -> Unit
}
