// Stand-in for androidx.fragment.app.FragmentActivity: a platform Activity whose
// supportFragmentManager is its platform FragmentManager.
package androidx.fragment.app

open class FragmentActivity : android.app.Activity() {
    val supportFragmentManager: FragmentManager get() = fragmentManager
}
