/*
 * Keeps one process-wide Context that static accessors hand to code with no context of its own.
 * Android calls onCreate on the provider, which stores the context; every accessor then returns
 * that same object. The provider serves no data: queries, inserts and type lookups give null,
 * updates and deletes give -1. Any read before onCreate has run throws, because the lateinit field
 * is still unset.
 */
package io.evbenor.webrtc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

// Content provider used only to capture the application context at startup
internal class ApplicationContextHolder : ContentProvider() {
    companion object {

        /**
         * Assigned only in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        /** The same context, under the other names the media code reads it by. */
        val applicationContext: Context
            /**
             * The renamed getter avoids a JVM signature clash with getApplicationContext() below,
             * which the property's default getter would otherwise share.
             */
            @JvmName("readApplicationContext") get() = context

        fun getApplicationContext(): Context = context
    }

    object ContextAccessor {
        fun getApplicationContext(): Context {
            return context
        }
    }

    override fun onCreate(): Boolean {
        // Inside the provider, this.context is the provider's own getContext(), which is non-null
        // once attached; a null here throws IllegalStateException.
        Companion.context = checkNotNull(this.context)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = -1

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = -1
    override fun getType(uri: Uri): String? = null
}
