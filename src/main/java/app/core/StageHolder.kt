package app.core

/** The stages (the views) of a plugin by name; [get] gives the one added last. */
class StageHolder<K, V> {
    private val stages = LinkedHashMap<K, V>()

    @Synchronized
    fun addStage(key: K, stage: V) {
        stages.remove(key)
        stages[key] = stage
    }

    @Synchronized
    fun removeStage(key: K): V? = stages.remove(key)

    @Synchronized
    fun get(): V? = stages.values.lastOrNull()
}
