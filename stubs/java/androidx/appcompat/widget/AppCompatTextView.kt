// Stand-in for androidx.appcompat.widget.AppCompatTextView: the platform TextView.
package androidx.appcompat.widget

typealias AppCompatTextView = android.widget.TextView
