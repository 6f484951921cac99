package listeners

/** The plugin listener the app's event bridge implements: the listeners of the room's PluginsController. */
typealias PluginListener = db.PluginEventsListener
