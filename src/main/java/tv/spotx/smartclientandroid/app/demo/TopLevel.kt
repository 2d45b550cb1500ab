/*
 * Swaps full-screen fragment pages picked from an options menu. On first creation it seeds the
 * global debug settings from five string resources, then shows the first page. Reset reseeds them
 * from the same resources through the reset extension. Menu item ids are the enum ordinals plus a
 * separate reset id. menuItemType records the shown page, so choosing that page again does
 * nothing.
 */
package tv.spotx.smartclientandroid.app.demo

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import tv.spotx.smartclientandroid.app.demo.pages.InfoFragment
import tv.spotx.smartclientandroid.app.demo.pages.SettingsPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPage
import tv.spotx.smartclientandroid.app.demo.pages.instream.VerticalInstreamPageDeprecated
import tv.spotx.smartclientandroid.app.demo.pages.outstream.ScrollPage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.SinglePage
import tv.spotx.smartclientandroid.app.demo.pages.outstream.VerticalAdPage
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.utils.DebugSettings
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * Passes the same five resources in the same order as the initialize call in onCreate, so Reset
 * restores the startup values.
 */
inline fun IDebugSettings.reset(context: Context) =
    reset(
        context.getString(R.string.ad_tag_5sec).toUri(),
        context.getString(R.string.default_opener_url).toUri(),
        context.getString(R.string.default_closer_url).toUri(),
        context.getString(R.string.default_bumper_url).toUri(),
        context.getString(R.string.bunny_mid).toUri()
    )

/**
 * Hosts the pages; the options menu opens them and resets the debug settings.
 */
class TopLevel : FragmentActivity() {

    // Each constant holds a constructor reference, so every open builds a new fragment;
    // declaration order sets the menu order and the item ids 0 to 8.
    enum class MenuItemType(val page: () -> Fragment) {
        SettingsPage(::SettingsPage), InfoFragment(::InfoFragment), SinglePage(::SinglePage), ScrollPage(::ScrollPage),
        VerticalAdPage(::VerticalAdPage), HorizontalInstreamPage(::HorizontalInstreamPage),
        VerticalInstreamPage(::VerticalInstreamPage), HorizontalInstreamPageDeprecated(::HorizontalInstreamPageDeprecated),
        VerticalInstreamPageDeprecated(::VerticalInstreamPageDeprecated)
    }

    // The page opened from the menu; SettingsPage and InfoFragment set it back to null when they go.
    var menuItemType: MenuItemType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Before super: a SettingsPage restored there reads debugSettings!! when it is constructed.
        if (IDebugSettings.debugSettings == null) DebugSettings.initialize(
            getString(R.string.ad_tag_5sec).toUri(),
            getString(R.string.default_opener_url).toUri(),
            getString(R.string.default_closer_url).toUri(),
            getString(R.string.default_bumper_url).toUri(),
            getString(R.string.bunny_mid).toUri()
        )
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the shown page itself; menuItemType is then
        // null, so choosing that page rebuilds it.
        if (savedInstanceState == null) open(MenuItemType.values().first())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuItemType.values().forEach { menu.add(Menu.NONE, it.ordinal, Menu.NONE, it.name) }
        // RESET is 100, beyond the nine ordinals, so it cannot clash with a page id.
        menu.add(Menu.NONE, RESET, Menu.NONE, "Reset")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Null for RESET or for any id this menu did not add; RESET is tested first in the when.
        val type = MenuItemType.values().getOrNull(item.itemId)
        when {
            item.itemId == RESET -> IDebugSettings.debugSettings?.reset(this)
            type == null -> return super.onOptionsItemSelected(item)
            type != menuItemType -> open(type)
        }
        return true
    }

    private fun open(type: MenuItemType) {
        // commitNow runs the replace at once, so the old page's onDestroyView, which may set
        // menuItemType to null, finishes before the next line sets the new type.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, type.page()).commitNow()
        menuItemType = type
    }

    companion object {
        private const val RESET = 100
    }
}
