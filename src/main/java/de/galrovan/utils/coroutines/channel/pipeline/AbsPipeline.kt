/*
 * Chains a list of processors over channels and exposes the chain as a single processor, with a
 * shared key-value store alongside.
 */
package de.galrovan.utils.coroutines.channel.pipeline

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

abstract class AbsPipeline<I, O>(
    override var params: IProcessingParams,
    override val inOutRelation: ProcessorValueRelation,
    override var outputChannel: Channel<out IPipeValue<O>>,
    private val processors: List<IProcessor<*, *>>
) : IPipeline<I, O>, IProcessor<I, O> {
    /**
     * A concurrent map, so store and read can run from several coroutines at once.
     */
    private val storage = ConcurrentHashMap<String, Any>()

    override fun store(key: String, value: Any) {
        // Storing under an existing key replaces the earlier value.
        storage[key] = value
    }

    override fun <T> read(key: String): T? {
        // The cast is unchecked, so a missing key yields null, and a wrong type only fails where
        // the caller uses the value.
        return storage[key] as T?
    }

    // Feeds the output channel of each processor into the next one.
    @Suppress("UNCHECKED_CAST")
    override fun ReceiveChannel<IPipeValue<I>>.process(): ReceiveChannel<IPipeValue<O>> {
        // An empty processor list returns the input channel unchanged, and the list order sets the
        // stage order.
        return processors.fold(this as ReceiveChannel<IPipeValue<Any?>>) { prevChannel, processor ->
            (processor as IProcessor<Any?, Any?>).run { prevChannel.process() }
        } as ReceiveChannel<IPipeValue<O>>
    }
}
