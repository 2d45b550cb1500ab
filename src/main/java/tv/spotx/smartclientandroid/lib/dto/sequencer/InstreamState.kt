/*
 * Lists the instream states as a sealed hierarchy, so a when over them can be exhaustive. Plain
 * states are singletons, and the dialog state is a class.
 */
package tv.spotx.smartclientandroid.lib.dto.sequencer

import tv.spotx.smartclientandroid.lib.utils.getName

sealed class InstreamState {
  override fun toString() = this::class.getName()

  object Inactive : InstreamState()
  object Initializing : InstreamState()
  object ProcessAdTag : InstreamState()
  object LoadingAd : InstreamState()
  object AdLoadingFailed : InstreamState()
  object LoadingContent : InstreamState()
  object ShowingAd : InstreamState()
  object ShowingAdPaused : InstreamState()
  object ShowingContent : InstreamState()
  object ShowingContentPaused : InstreamState()
  /**
   * Carries the prior state. As a plain class, two instances with the same prevState are still
   * unequal.
   */
  class ClickThroughDialogIsActive(val prevState: InstreamState) : InstreamState()
}
