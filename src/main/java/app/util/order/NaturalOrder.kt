/*
 * Orders comparables ascending by their own compareTo, for example 1 before 3.
 */
package app.util.order

import java.util.Comparator

object NaturalOrder: Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    /**
     * Reversing yields the ReverseOrder object, and reversing that gives back this one.
     */
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrder
}
