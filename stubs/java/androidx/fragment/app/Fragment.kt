// Stand-in for androidx.fragment.app.Fragment: the platform android.app.Fragment plus requireView().
package androidx.fragment.app

import android.view.View

open class Fragment : android.app.Fragment() {
    fun requireView(): View = view
        ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
