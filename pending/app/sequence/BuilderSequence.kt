package app.sequence

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class BuilderSequence<T>(val restrictedBlock: suspend SequenceScope<T>.() -> Unit): Sequence<T> {
    override fun iterator(): Iterator<T> {
        // The iterator is both the receiver of the block and the completion of its coroutine
        val iterator = SequenceBuilderIterator<T>()
        // Each iterator() call gets a fresh coroutine, so the block reruns from the start.
        // Creating it does not start it.
        iterator.nextStep = restrictedBlock.createCoroutineUnintercepted(receiver = iterator, completion = iterator)
        return iterator
    }
}
