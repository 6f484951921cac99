/*
 * Points the current stage, if any, at a blank page.
 */
package app.feature

internal fun PluginSession.disableLocalReset() {
    stageHolder.get()?.setMessage("about:blank")
}
