package app.observability

/** Times named spans of work; [TraceRegistry] logs each span's duration when it ends. */
interface Tracer {
    fun startTrace(id: String)

    fun endTrace(id: String)
}
