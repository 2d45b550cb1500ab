/*
 * A timestamped value that supports destructuring: `val (time, v) = tv` yields getTime() and
 * value.
 */
package de.galrovan.utils.time.values

import de.galrovan.utils.time.ITimeEx
import de.galrovan.utils.time.base.IMillisecondHolder
import de.galrovan.utils.time.getTime
import java.io.Serializable

interface ITimeVal<T> : IMillisecondHolder, Serializable {
    operator fun component1(): ITimeEx = getTime()
    operator fun component2(): T = value
    val value: T
}
