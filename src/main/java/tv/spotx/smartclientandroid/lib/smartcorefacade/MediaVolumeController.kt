package tv.spotx.smartclientandroid.lib.smartcorefacade

/**
 * Must be assigned before the first read, or the read throws UninitializedPropertyAccessException.
 */
lateinit var globalVolumeStateHolder: IVolumeState
