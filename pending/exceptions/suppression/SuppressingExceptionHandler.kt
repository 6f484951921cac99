package exceptions.suppression

import platform.AbstractExceptionHandler

/**
 * Records suppressed exceptions through [Throwable.addSuppressed], falling back to the base
 * behaviour on Android releases below API 19.
 */
internal open class SuppressingExceptionHandler : AbstractExceptionHandler() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkVersion = SdkVersion.value
        // A null level means the SDK level could not be read, so Throwable.addSuppressed is used;
        // on Android it exists from API 19.
        if (sdkVersion == null || sdkVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    /** Android SDK level read by reflection; null when it cannot be read or is not positive. */
    object SdkVersion {
        @JvmField
        val value: Int? = run {
            val version = try {
                // Any failure, including the class being absent off Android, yields null.
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            version?.takeIf { it > 0 }
        }
    }
}
