/*
 * Short form of IOnChanged2 for when the owning reference type is simply Any.
 */
package de.galrovan.utils.delegates

interface IOnChanged<T> : IOnChanged2<Any, T>
