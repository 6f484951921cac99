package app.controllers

import app.media.IDyteHive

internal class HiveProvider(private val controller: ControllerContainer) : () -> IDyteHive {
    /**
     * The cast throws if the event bus does not implement IDyteHive.
     */
    override fun invoke(): IDyteHive = controller.getEventBus() as IDyteHive
}
