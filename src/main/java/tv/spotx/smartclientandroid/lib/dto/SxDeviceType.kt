/*
 * Device kinds; getCurrent requires the device_type string resource to equal MOBILE or TABLET
 * exactly, else valueOf throws.
 */
package tv.spotx.smartclientandroid.lib.dto

import android.content.Context
import tv.spotx.smartclientandroid.lib.R

enum class SxDeviceType {
    MOBILE,
    TABLET;
    companion object {
        fun getCurrent(context: Context): SxDeviceType {
            return valueOf(context.getString(R.string.device_type))
        }
    }
}
