/*
 * Click behaviours; ClickTypeAdapter writes them by ordinal, so reordering changes the JSON.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxClickType {
    NOT_CLICKABLE,
    CLICKABLE_ON_FULL_AREA,
    CLICKABLE_ON_ASSOCIATED_BUTTON_OR_LINK,
    CLICKABLE_WITH_CONFIRMATION_DIALOG
}
