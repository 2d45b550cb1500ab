/*
 * Declares a Koin component that can be unloaded, plus shortcuts to a component's Koin and its
 * root scope.
 */
package tv.spotx.smartclientandroid.lib.di

import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeDefinition

interface IKoinDi : KoinComponent {

  val id: Long
  val loaded: Boolean
  var onUnload: () -> Unit

  fun unloadDi()
}

val KoinComponent.koin: Koin get() = getKoin()

val Koin.rootScope: Scope get() = getScope(ScopeDefinition.ROOT_SCOPE_ID)
