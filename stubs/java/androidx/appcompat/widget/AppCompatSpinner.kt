// Stand-in for androidx.appcompat.widget.AppCompatSpinner: the platform Spinner.
package androidx.appcompat.widget

typealias AppCompatSpinner = android.widget.Spinner
