package convert

import spotlight.ActiveTab

object MapConverters {
    /** The active tab as Dart reads it; a null user id is left out. */
    fun toHashMap(tab: ActiveTab): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        tab.toMap().forEach { (key, value) -> if (value != null) map[key] = value }
        return map
    }
}
