/*
 * Collects several small single-purpose callbacks and static helpers. The instance methods keep no
 * state. The query returns transport contexts that have events, the factories return new
 * extractors or a scheduled executor, the version reader reports targetSdkVersion, and the
 * listener hooks do nothing. The secondary constructor keeps neither of its arguments. The
 * companion maps small ints to names and back, throwing on unknown values, and builds strings for
 * callers.
 */
package unnamed

import analytics.CursorMapper
import analytics.PlaybackListener

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase

import androidx.fragment.app.d1_2

import callbacks.CallbackRegistry

import com.google.firebase.concurrent.ExecutorsRegistrar

import components.ComponentFactory
import components.Container

import extractor.Extractor
import extractor.ExtractorFactory

import formats.StreamExtractor

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService

import session.ErrorListener

import storage.EventStore

import util.ListenerSet

import versions.VersionComponent

class PluginHelpers() : CallbackRegistry.Callback,EventStore.Query,VersionComponent.VersionReader,ErrorListener,ListenerSet.Event,ExtractorFactory,ComponentFactory {
    constructor(eventInfo: PlaybackListener.EventInfo?, kind: Int) : this()

    /**
     * The join returns only contexts that at least one event row refers to, and DISTINCT drops
     * repeats when a context has many events. No selection arguments are bound.
     */
    override fun apply(input: Any?): Any? {
        return EventStore.mapCursor(
            (input as SQLiteDatabase).rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                arrayOf<String>()
            ),
            CursorMapper(3)
        ) as List<*>?
    }

    override fun createExtractors(): Array<Extractor> {
        // Each call builds a new array holding a single StreamExtractor.
        return arrayOf<Extractor>(StreamExtractor())
    }

    override fun invoke(listener: Any?) {
        // Nothing to do for this event.
    }

    override fun onError(message: String) {
        // Errors are ignored here.
    }

    override fun read(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        // targetSdkVersion is returned in decimal, so 34 gives "34". Without applicationInfo, the
        // result is an empty string.
        return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
    }

    override fun create(container: Container): Any {
        // container is ignored. The value obtained from ExecutorsRegistrar must be a
        // ScheduledExecutorService, or the cast throws.
        return ExecutorsRegistrar.a.get() as ScheduledExecutorService
    }

    companion object {
        /**
         * Scans the array from d1_2.c(2) in order and returns the first value whose
         * brightnessToName equals name, so "Brightness.dark" gives 2. No match throws
         * NoSuchFieldException. A value other than 1 or 2 in the array makes brightnessToName
         * throw NullPointerException first.
         */
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun brightnessFromName(name: String): Int {
            val values: IntArray = d1_2.c(2)
            val count = values.size
            var index = 0

            var value: Int
            while (index < count) {
                value = values[index]
                if (brightnessToName(value) == name) {
                    return value
                }

                ++index
            }

            throw NoSuchFieldException(StringHelpers.concat("No such Brightness: ", name))
        }

        /**
         * Plain concatenation, so ("id", 7) gives "id7".
         */
        @JvmStatic
        fun formatWithInt(s: String, p: Int): String {
            return "$s$p"
        }

        /**
         * Returns the builder rather than a String so callers can keep appending. ("a", 1, "b")
         * holds "a1b".
         */
        @JvmStatic
        fun concatWithInt(s: String, p: Int, x: String): StringBuilder {
            return StringBuilder(s).append(p).append(x)
        }

        @JvmStatic
        fun concatWithLong(s: String, p: Long, x: String): StringBuilder {
            return StringBuilder(s).append(p).append(x)
        }

        /**
         * Entries are put in argument order, so a repeated key keeps the later value. If firstKey
         * equals secondKey, the map ends up holding second.
         */
        @JvmStatic
        fun putFourEntries(
            first: Int, map: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String,
            third: Int, thirdKey: String, fourth: Int, fourthKey: String
        ) {
            map[firstKey] = first
            map[secondKey] = second
            map[thirdKey] = third
            map[fourthKey] = fourth
        }

        /**
         * The list is appended through its toString, so "ids=" with [1, 2] adds "ids=[1, 2]" to x.
         */
        @JvmStatic
        fun appendListTo(s: String, p: List<*>, x: ArrayList<String>) {
            x.add(StringBuilder(s).append(p).toString())
        }

        /**
         * Only 1 and 2 have names, and any other int throws NullPointerException.
         */
        @JvmStatic
        fun brightnessToName(t: Int): String {
            when (t) {
                1 -> return "Brightness.light"
                2 -> return "Brightness.dark"
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun textInputTypeToName(t: Int): String {
            return when (t) {
                1 -> "TextInputType.text"
                2 -> "TextInputType.datetime"
                3 -> "TextInputType.name"
                4 -> "TextInputType.address"
                5 -> "TextInputType.number"
                6 -> "TextInputType.phone"
                7 -> "TextInputType.multiline"
                8 -> "TextInputType.emailAddress"
                9 -> "TextInputType.url"
                10 -> "TextInputType.visiblePassword"
                11 -> "TextInputType.none"
                else -> throw NullPointerException()
            }
        }

        /**
         * Shifts 1, 2 and 3 down to 0, 1 and 2. Any other input throws NullPointerException.
         */
        @JvmStatic
        fun enumIndexToLong(e: Int): Long {
            when (e) {
                1 -> return 0L
                2 -> return 1L
                3 -> return 2L
                else -> throw NullPointerException()
            }
        }

        /**
         * Long.hashCode xors the high and low 32 bits, so a small non-negative value hashes to
         * itself. For example, (5, 2, 3) gives (2 + 5) * 3 = 21. Int overflow wraps without error.
         */
        @JvmStatic
        fun combineHash(first: Long, second: Int, third: Int): Int {
            return (second + first.hashCode()) * third
        }

        /**
         * Null throws NullPointerException. Matching is exact and case-sensitive, and any other
         * name throws IllegalArgumentException.
         */
        @JvmStatic
        fun tokenTypeFromName(name: String?): Int {
            if (name == null) {
                throw NullPointerException("Name is null")
            }
            val type: Int = when (name) {
                "DEFAULT_APP_CHECK_TOKEN" -> 1
                "UNKNOWN_APP_CHECK_TOKEN" -> 2
                else -> throw IllegalArgumentException("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.$name")
            }

            return type
        }

        @JvmStatic
        fun allValues(): IntArray {
            return d1_2.c(11)
        }
    }
}
