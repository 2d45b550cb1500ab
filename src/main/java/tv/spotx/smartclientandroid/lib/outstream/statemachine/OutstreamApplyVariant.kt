package tv.spotx.smartclientandroid.lib.outstream.statemachine

import de.galrovan.utils.statemachine.ExecutorScope

/** Toggles the progress bar for the given variant and syncs the click-through state. */
internal suspend fun ExecutorScope.applyVariant(machine: OutstreamStateMachine) {
    val v = eventData<OutstreamData.Variant>().variant
    // The progress bar shows only for variants listed in the config's variantsWithProgress.
    machine.adOverlayContainer.progressVisible = machine.config.variantsWithProgress.contains(v)
    machine.syncClickThroughActive()
}
