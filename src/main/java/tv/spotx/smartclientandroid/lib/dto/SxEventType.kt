/*
 * Player events mapped to JavaScript event names; toString returns jsType, so string templates
 * give "timeupdate", not TIME_UPDATE.
 */
package tv.spotx.smartclientandroid.lib.dto

enum class SxEventType(val jsType: String) {
    LOADED_DATA("loadeddata"),
    PLAYER_PAUSE("playerPause"),
    PLAYER_PLAY("playerPlay"),
    VOLUME_CHANGED("volumeChanged"),
    ENDED("ended"),
    TIME_UPDATE("timeupdate"),
    ERROR("error");

    override fun toString(): String {
        return this.jsType
    }
}
