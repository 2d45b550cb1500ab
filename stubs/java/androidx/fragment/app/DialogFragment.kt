// Stand-in for androidx.fragment.app.DialogFragment: the platform android.app.DialogFragment.
package androidx.fragment.app

typealias DialogFragment = android.app.DialogFragment
