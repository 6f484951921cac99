/*
 * Supplier that reads the hive from the container anew on every invocation.
 */
package app.controllers

import app.media.IDyteHive

internal class HiveProvider(private val controller: ControllerContainer) : () -> IDyteHive {
    override fun invoke(): IDyteHive = controller.getHive()
}
