// Placeholder for the ad core's EventDispatcher.js glue; no JavaScript runs here: the WebView shadow in stubs/robolectric stands in for it.
