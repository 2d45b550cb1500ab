// Stand-in for androidx.fragment.app.FragmentManager: the platform android.app.FragmentManager.
package androidx.fragment.app

typealias FragmentManager = android.app.FragmentManager
