/*
 * Orders comparables descending by swapping the compareTo arguments: compare(3, 1) is -1, so 3
 * comes first.
 */
package app.util.order

import java.util.Comparator

object ReverseOrder: Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)

    /**
     * Reversing yields NaturalOrder, so two reversals return this same object.
     */
    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrder
}
