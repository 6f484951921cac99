/*
 * When invoked, loads the window extensions provider class through the owner's class loader and
 * returns it.
 */
package app.jalvevio

internal class WindowExtensionsLoader(private val owner: LoaderOwner) : () -> Any {
    override fun invoke(): Any {
        return owner.classLoader.loadClass(
            "androidx.window.extensions.WindowExtensionsProvider"
        )
    }
}
