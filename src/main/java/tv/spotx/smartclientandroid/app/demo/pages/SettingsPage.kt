/*
 * A settings screen that shows and edits the shared debug settings, with every setting property
 * read and written here delegated to the IDebugSettings.debugSettings instance. onViewCreated
 * attaches a listener to each input widget so that any edit writes that widget's value straight
 * back through a matching store function; then loadSettings fills the widgets from the current
 * values. Each setting has a load function that formats the value into its widget and a store
 * function that parses the widget back, with blank text becoming null. loadSettings runs again
 * whenever resetListener is invoked, and onDestroyView stores everything once more before
 * detaching that listener.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.SimpleAdapter
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import java.util.Locale
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.TopLevel
import tv.spotx.smartclientandroid.app.demo.utils.afterTextChanged
import tv.spotx.smartclientandroid.app.demo.utils.onItemSelected
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * The !! makes construction throw NullPointerException if debugSettings is null at that moment;
 * the delegate object is captured once per fragment instance.
 */
class SettingsPage : Fragment(), IDebugSettings by IDebugSettings.debugSettings!! {

    // Set when the ad tag URL is edited by hand, so the resulting spinner reset does not overwrite it
    private var ignoreNextSelectionEvent: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.apply {
            findViewById<Spinner>(R.id.customAdTagsSpinner).apply {
                // Each array entry becomes a row map whose "Value" key is bound to R.id.text in
                // item_view, so a spinner position equals an index into settings_ad_tags_entries,
                // which the listener below and loadAdTag both rely on.
                val adTagsAdapter = SimpleAdapter(context, resources.getStringArray(R.array.settings_ad_tags_entries).map {
                    mapOf("Value" to it)
                }, R.layout.item_view, arrayOf("Value"), intArrayOf(R.id.text))
                adapter = adTagsAdapter
                // Copying an entry into the URL field also fires the field's afterTextChanged
                // listener; the copied text is in the array, so that listener leaves the spinner
                // alone and just stores.
                onItemSelected {
                    // A flag raised while entry 0 is already selected gets no event, so only an
                    // entry-0 event is skipped and any other pick clears the flag.
                    if (ignoreNextSelectionEvent && it == 0) {
                        ignoreNextSelectionEvent = false
                    } else {
                        ignoreNextSelectionEvent = false
                        if (it == 0) {
                            // Clearing the field runs the text listener as well, which sets the
                            // flag only if the empty string is not an entry.
                            requireView().findViewById<EditText>(R.id.customAdTagUrl).text.clear()
                        } else {
                            requireView().findViewById<EditText>(R.id.customAdTagUrl).setText(
                                    resources.getStringArray(R.array.settings_ad_tags_entries)[it],
                                    TextView.BufferType.EDITABLE
                            )
                        }
                        // Reads the field as it now stands, so the stored ad tag matches the entry
                        // just picked or becomes empty for entry 0.
                        storeAdTag()
                    }
                }
            }
            // Text that matches no entry exactly moves the spinner to entry 0, with the flag
            // raised first so that selection event does not clear the field. Example: the field
            // holds entry 2 and the user deletes one character; the shorter text is not in the
            // array, so the spinner moves from 2 to 0, the entry-0 event is skipped, and the
            // edited text stays and is stored.
            findViewById<EditText>(R.id.customAdTagUrl).afterTextChanged {
                val isContains = resources
                        .getStringArray(R.array.settings_ad_tags_entries)
                        .contains(it.toString())

                if (!isContains) {
                    ignoreNextSelectionEvent = true
                    requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(0)
                }
                storeAdTag()
            }
            findViewById<EditText>(R.id.customAdTitle).afterTextChanged {
                storeAdHeaderText()
            }
            findViewById<EditText>(R.id.customAdvertiserId).afterTextChanged {
                storeAdvertiserId()
            }
            findViewById<EditText>(R.id.adSkipOffset).afterTextChanged {
                storeSkipOffset()
            }

            // Index 0 is a "no change" entry and the enum constants follow it in declaration
            // order, so constant k sits at position k + 1; storeDeviceType maps index 0 back to
            // null.
            findViewById<Spinner>(R.id.customDeviceType).apply {
                val deviceTypeAdapter = ArrayAdapter<String>(
                        context,
                        android.R.layout.simple_list_item_1,
                        SxDeviceType.values().map(SxDeviceType::toString).toMutableList().apply {
                            add(0, getString(R.string.settings_no_change_entry))
                        }
                )
                adapter = deviceTypeAdapter
                // Any pick stores at once, including the "no change" entry, which stores null.
                onItemSelected {
                    storeDeviceType()
                }
            }

            // Built the same way as the device type list: "no change" at index 0, then the
            // SxConnectionType values in order.
            findViewById<Spinner>(R.id.customNetworkReachability).apply {
                val networkReachabilityAdapter = ArrayAdapter<String>(
                        context,
                        android.R.layout.simple_list_item_1,
                        SxConnectionType.values().map(SxConnectionType::toString).toMutableList().apply {
                            add(0, getString(R.string.settings_no_change_entry))
                        }
                )
                adapter = networkReachabilityAdapter
                onItemSelected {
                    storeNetworkReachability()
                }
            }
            findViewById<EditText>(R.id.customDisplayWidth).afterTextChanged {
                storeDisplayWidth()
            }
            findViewById<EditText>(R.id.customDisplayHeight).afterTextChanged {
                storeDisplayHeight()
            }
            findViewById<EditText>(R.id.customDesiredBitrate).afterTextChanged {
                storeDesiredBitrate()
            }
            findViewById<EditText>(R.id.customDesiredMimetypes).afterTextChanged {
                storeDesiredMimeTypes()
            }
            findViewById<EditText>(R.id.settingsOpenerEditText).afterTextChanged {
                storeOpenerSettings()
            }
            findViewById<EditText>(R.id.settingsCloserEditText).afterTextChanged {
                storeCloserSettings()
            }
            findViewById<EditText>(R.id.settingsBumperEditText).afterTextChanged {
                storeBumperSettings()
            }
            // A Switch's listener also fires when isChecked is set in code and the state changes,
            // so loading a switch writes its value back as well.
            findViewById<Switch>(R.id.settingsSeparationForOutstream).setOnCheckedChangeListener { _, _ ->
                storeSeparationForOutstreamSettings()
            }
            findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch).setOnCheckedChangeListener { _, _ ->
                storeUseCoreAsProgressSource()
            }
            // Items are expected as text of the form "label: url"; both the store and load
            // functions use the part after ": " as the content video URI.
            findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).apply {
                onItemSelected {
                    storeContentVideoUrl()
                }
            }
            // Lets a reset of the shared settings refresh the widgets; onDestroyView swaps it for
            // a no-op because loadSettings calls requireView, which throws IllegalStateException
            // once the view is gone.
            resetListener = {
                loadSettings()
            }
            // Runs after all listeners are attached, so each setText, setSelection or isChecked
            // here can trigger that widget's store function and write the parsed value back.
            loadSettings()
        }
    }

    override fun onDestroyView() {
        // Stores before super.onDestroyView while requireView still returns the view.
        storeSettings()
        (activity as? TopLevel)?.let {
            it.menuItemType = null
        }
        resetListener = {}
        super.onDestroyView()
    }

    /**
     * Each load touches only its own widget, so the order does not matter except that the
     * listeners it triggers see the widgets filled so far.
     */
    private fun loadSettings() {
        loadAdTag()
        loadAdTitle()
        loadAdvertiserId()
        loadSkipOffset()
        loadDeviceType()
        loadNetworkReachability()
        loadDisplayWith()
        loadDisplayHeight()
        loadDesiredBitrate()
        loadDesiredMimeTypes()
        loadOpenerSettings()
        loadCloserSettings()
        loadBumperSettings()
        loadSeparationForOutstream()
        loadUseCoreAsProgressSource()
        loadContentVideoUrl()
    }

    private fun loadAdTag() {
        val adTag = adTag.toString()
        // indexOf gives -1 for a tag that is not a listed entry, and maxOf turns that into
        // position 0. Example: a hand-typed tag selects entry 0, and the next line puts the raw
        // tag into the field.
        val indexOfAdTag = resources.getStringArray(R.array.settings_ad_tags_entries).indexOf(adTag)
        requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(maxOf(0, indexOfAdTag))
        requireView().findViewById<EditText>(R.id.customAdTagUrl).setText(adTag, TextView.BufferType.EDITABLE)
    }

    private fun loadAdTitle() {
        // Null clears the field so a value from before a reset does not linger; the other text
        // loaders follow the same rule.
        adTitle?.let {
            requireView().findViewById<EditText>(R.id.customAdTitle).setText(it, TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customAdTitle).editableText.clear()
        }
    }

    private fun loadAdvertiserId() {
        advertiserId?.let {
            requireView().findViewById<EditText>(R.id.customAdvertiserId).setText(it, TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customAdvertiserId).editableText.clear()
        }
    }

    private fun loadSkipOffset() {
        skipOffset?.let {
            // Shown as decimal text; storeSkipOffset parses it back with toIntOrNull, so text that
            // is not a valid Int is stored as null.
            requireView().findViewById<EditText>(R.id.adSkipOffset).setText(it.toString(), TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.adSkipOffset).text.clear()
        }
    }

    private fun loadDeviceType() {
        deviceType?.let { deviceType ->
            requireView().findViewById<Spinner>(R.id.customDeviceType).apply {
                // Matches on toString, which is how the adapter items were built; the loop does
                // not break, so if several items matched, the last would win. If nothing matches,
                // the selection is left as it was.
                for (i in 0 until adapter.count) {
                    if (adapter.getItem(i).toString() == deviceType.toString()) setSelection(i)
                }
            }
        } ?: run {
            // Null selects the "no change" entry, which stores null again.
            requireView().findViewById<Spinner>(R.id.customDeviceType).setSelection(0)
        }
    }

    private fun loadNetworkReachability() {
        networkReachability?.let { networkReachability ->
            requireView().findViewById<Spinner>(R.id.customNetworkReachability).apply {
                for (i in 0 until adapter.count) {
                    if (adapter.getItem(i).toString() == networkReachability.toString()) setSelection(i)
                }
            }
        } ?: run {
            requireView().findViewById<Spinner>(R.id.customNetworkReachability).setSelection(0)
        }
    }

    private fun loadDisplayWith() {
        displayWidth?.let {
            requireView().findViewById<EditText>(R.id.customDisplayWidth).setText(it.toString(), TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customDisplayWidth).text.clear()
        }
    }

    private fun loadDisplayHeight() {
        displayHeight?.let {
            requireView().findViewById<EditText>(R.id.customDisplayHeight).setText(it.toString(), TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customDisplayHeight).text.clear()
        }
    }

    private fun loadDesiredBitrate() {
        desiredBitrate?.let {
            requireView().findViewById<EditText>(R.id.customDesiredBitrate).setText(it.toString(), TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customDesiredBitrate).text.clear()
        }
    }

    private fun loadDesiredMimeTypes() {
        desiredMimeTypes?.let {
            // Joined with "," so storeDesiredMimeTypes can split it back. Example: ["video/mp4",
            // "video/webm"] becomes "video/mp4,video/webm" and returns as the same list.
            requireView().findViewById<EditText>(R.id.customDesiredMimetypes).setText(it.joinToString(","), TextView.BufferType.EDITABLE)
        } ?: run {
            requireView().findViewById<EditText>(R.id.customDesiredMimetypes).text.clear()
        }
    }

    private fun loadOpenerSettings() {
        // Null shows as empty text, which storeOpenerSettings turns back into null.
        requireView().findViewById<EditText>(R.id.settingsOpenerEditText)
                .setText(opener?.toString() ?: "", TextView.BufferType.EDITABLE)
    }

    private fun loadCloserSettings() {
        requireView().findViewById<EditText>(R.id.settingsCloserEditText)
                .setText(closer?.toString() ?: "", TextView.BufferType.EDITABLE)
    }

    private fun loadBumperSettings() {
        requireView().findViewById<EditText>(R.id.settingsBumperEditText)
                .setText(bumper?.toString() ?: "", TextView.BufferType.EDITABLE)
    }

    private fun loadSeparationForOutstream() {
        requireView().findViewById<Switch>(R.id.settingsSeparationForOutstream).isChecked = separationForOutstream
    }

    private fun loadUseCoreAsProgressSource() {
        requireView().findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch).isChecked = useCoreAsProgressSource
    }

    private fun loadContentVideoUrl() {
        contentVideo?.let { contentVideoUrl ->
            requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).let { spinner ->
                for (i in 0 until spinner.adapter.count) {
                    spinner.adapter.getItem(i)?.let { item ->
                        if (item.toString().split(": ")[1].toUri() == contentVideoUrl)
                            spinner.setSelection(i)
                    }
                }
            }
        } ?: run {
            // With no content video set, position 1 is chosen; if that changes the selection, the
            // item listener then stores entry 1's URL in place of null.
            requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).setSelection(1)
        }
    }

    private fun storeSettings() {
        storeAdTag()
        storeAdHeaderText()
        storeAdvertiserId()
        storeSkipOffset()
        storeDeviceType()
        storeNetworkReachability()
        storeDisplayWidth()
        storeDisplayHeight()
        storeDesiredBitrate()
        storeDesiredMimeTypes()
        storeOpenerSettings()
        storeCloserSettings()
        storeBumperSettings()
        storeSeparationForOutstreamSettings()
        storeContentVideoUrl()
    }

    private fun storeAdTag() {
        // Precedence: non-blank field text first, then the spinner entry when it is past position
        // 0, otherwise an empty URI. Example: field "   " and spinner at 2 gives entry 2's string
        // as the URI.
        adTag = when {
            requireView().findViewById<EditText>(R.id.customAdTagUrl).text.isNotBlank() -> {
                requireView().findViewById<EditText>(R.id.customAdTagUrl).text.toString().toUri()
            }
            requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).selectedItemPosition > 0 -> {
                resources.getStringArray(R.array.settings_ad_tags_entries)[requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).selectedItemPosition].toUri()
            }
            else -> "".toUri()
        }
    }

    private fun storeAdHeaderText() {
        adTitle = requireView().findViewById<EditText>(R.id.customAdTitle).text.toString().nullIfBlank()
    }

    private fun storeAdvertiserId() {
        advertiserId = requireView().findViewById<EditText>(R.id.customAdvertiserId).text.toString().nullIfBlank()
    }

    private fun storeSkipOffset() {
        skipOffset = requireView().findViewById<EditText>(R.id.adSkipOffset).text.toString().toIntOrNull()
    }

    private fun storeDeviceType() {
        val deviceTypeString = requireView().findViewById<Spinner>(R.id.customDeviceType).selectedItem.toString()
        // valueOf throws IllegalArgumentException when no constant has the uppercased name, so the
        // enum's toString text must uppercase to a constant name; the "no change" entry and blank
        // text store null.
        deviceType = if (deviceTypeString.isNotBlank() && context?.getString(R.string.settings_no_change_entry) != deviceTypeString) {
            SxDeviceType.valueOf(deviceTypeString.toUpperCase(Locale.getDefault()))
        } else null
    }


    private fun storeNetworkReachability() {
        val networkReachabilityString = requireView().findViewById<Spinner>(R.id.customNetworkReachability).selectedItem.toString()
        networkReachability = if (networkReachabilityString.isNotBlank() && context?.getString(R.string.settings_no_change_entry) != networkReachabilityString) {
            // No case change here, unlike storeDeviceType, so the spinner text must equal a
            // constant name exactly or valueOf throws.
            SxConnectionType.valueOf(networkReachabilityString)
        } else null
    }

    private fun storeDisplayWidth() {
        displayWidth = requireView().findViewById<EditText>(R.id.customDisplayWidth).text.toString().toIntOrNull()
    }

    private fun storeDisplayHeight() {
        displayHeight = requireView().findViewById<EditText>(R.id.customDisplayHeight).text.toString().toIntOrNull()
    }

    private fun storeDesiredBitrate() {
        // Blank text, or a number outside Int range such as "3000000000", gives null.
        desiredBitrate = requireView().findViewById<EditText>(R.id.customDesiredBitrate)
                .text.toString().nullIfBlank()?.toIntOrNull()
    }

    private fun storeDesiredMimeTypes() {
        // Split on "," with no trimming. Example: "a, b,,c" gives ["a", " b", "", "c"].
        desiredMimeTypes = requireView().findViewById<EditText>(R.id.customDesiredMimetypes)
                .text.toString().nullIfBlank()?.split(",")
    }

    private fun storeOpenerSettings() {
        opener = requireView().findViewById<EditText>(R.id.settingsOpenerEditText)
                .text.toString().nullIfBlank()?.toUri()
    }

    private fun storeCloserSettings() {
        closer = requireView().findViewById<EditText>(R.id.settingsCloserEditText)
                .text.toString().nullIfBlank()?.toUri()
    }

    private fun storeBumperSettings() {
        bumper = requireView().findViewById<EditText>(R.id.settingsBumperEditText)
                .text.toString().nullIfBlank()?.toUri()
    }

    private fun storeSeparationForOutstreamSettings() {
        separationForOutstream = requireView().findViewById<Switch>(
                R.id.settingsSeparationForOutstream
        ).isChecked
    }

    private fun storeUseCoreAsProgressSource() {
        useCoreAsProgressSource = requireView().findViewById<Switch>(
                R.id.useCoreAsProgressSourceSwitch
        ).isChecked
    }

    private fun storeContentVideoUrl() {
        val spinner = requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner)
        this.contentVideo = spinner.selectedItem.toString().split(": ")[1].toUri()
    }

    /**
     * Null, empty and whitespace-only strings become null; any other string is returned unchanged,
     * not trimmed, so " a " stays " a ".
     */
    private fun String?.nullIfBlank() = if (this.isNullOrBlank()) null else this
}
