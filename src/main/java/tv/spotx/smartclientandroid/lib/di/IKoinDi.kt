package tv.spotx.smartclientandroid.lib.di

import org.koin.core.KoinComponent

/**
 * KoinComponent lets each implementer resolve from the container returned by its own getKoin.
 */
interface IKoinDi : KoinComponent {

  val id: Long
  val loaded: Boolean
  var onUnload: () -> Unit

  fun unloadDi()
}
