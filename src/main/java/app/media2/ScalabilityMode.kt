/*
 * Wraps one integer whose spatialLayers getter returns it unchanged.
 */
package app.media2

import java.util.regex.Pattern

class ScalabilityMode(
    val value: Int
) {
    val spatialLayers: Int get() = value

    //define modalitatea de scalabilitate
    companion object {
        const val DEFAULT = 0
        /**
         * Matches a prefix of L or S, then 1–99, T, and 1–99, as in L3T2.
         */
        val pattern = Pattern.compile("^[LS]([1-9]\\d{0,1})T([1-9]\\d{0,1})")
    }
}
