/*
 * Decides whether a processed value is the next one to emit in order, by comparing its input,
 * output and parallel indices with the last value sent.
 */
package de.galrovan.utils.coroutines.channel.parallel

import de.galrovan.utils.coroutines.channel.pipeline.IPipeValue
import de.galrovan.utils.coroutines.channel.pipeline.IProcessingParams

internal class ParallelUniqueProcessedValueMerger<T>(
    params: IProcessingParams
) : AbsParallelProcessedValueMerger<T>(params) {
    /**
     * Only a value with all three indices zero counts as first, and only while nothing has been
     * sent yet.
     */
    private fun isFirst(pipeValue: IPipeValue<T>) =
        lastSend == null &&
            pipeValue.inIdx == 0 &&
            pipeValue.outIdx == 0 &&
            pipeValue.parallelIdx == 0

    private fun isNextOutIdxOfSameSeries(pipeValue: IPipeValue<T>) =
        getPreviousOutIdx(pipeValue) == lastSend?.outIdx &&
            getPreviousParallelIdx(pipeValue) == lastSend?.parallelIdx

    /**
     * Wraps after the final parallel slot: with numParallel 3 and last sent (in 4, out 4, parallel
     * 2), only (in 5, out 5, parallel 0) qualifies.
     */
    private fun isNextOutOfNextSeries(pipeValue: IPipeValue<T>) =
        lastSend?.parallelIdx == params.numParallel - 1 &&
            pipeValue.parallelIdx == 0 &&
            pipeValue.outIdx - 1 == lastSend?.outIdx &&
            pipeValue.inIdx - 1 == lastSend?.inIdx

    /**
     * A value is next when any of the three cases holds.
     */
    override fun IPipeValue<T>.isNext(): Boolean =
        isFirst(this) || isNextOutIdxOfSameSeries(this) || isNextOutOfNextSeries(this)
}
