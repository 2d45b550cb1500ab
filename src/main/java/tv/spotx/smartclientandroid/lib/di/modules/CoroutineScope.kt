/*
 * Registers one main, one default and one IO coroutine scope as single instances in a Koin module,
 * so every injection within a container shares each scope.
 */
package tv.spotx.smartclientandroid.lib.di.modules

import de.galrovan.utils.coroutines.scope.DefaultCoroutineScope
import de.galrovan.utils.coroutines.scope.IoCoroutineScope
import de.galrovan.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.spotx.smartclientandroid.lib.utils.getName

fun coroutineScopeModule(): Module = module {
    // Each scope is named by getName on the class of the definition lambda's receiver, not on the
    // scope type, so all three receive the same name.
    single { MainCoroutineScope(this::class.getName()) }
    single { DefaultCoroutineScope(this::class.getName()) }
    single { IoCoroutineScope(this::class.getName()) }
}
