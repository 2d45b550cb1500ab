/*
 * Builds the outstream ad state machine, which starts idle, runs on the main scope and logs at
 * info level.
 */
package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.MachineEx
import de.galrovan.utils.statemachine.MachineEx.Companion.DebugLevel
import de.galrovan.utils.statemachine.MachineDsl
import tv.spotx.smartclientandroid.lib.di.KoinDi

class OutstreamStateMachine(
    koinDi: KoinDi
) : BaseOutstreamStateMachine(koinDi) {
    override val machine = MachineEx(
        state = OutstreamState.IDLE,
        coroutineScope = mainScope,
        machineDef = machineBody(),
        debug = DebugLevel.INFO
    )

    /**
     * The transitions come from outstreamMachine, which is run with this instance as its argument
     * on the DSL receiver.
     */
    private fun machineBody(): suspend MachineDsl.() -> Unit = { outstreamMachine(this@OutstreamStateMachine) }
}
