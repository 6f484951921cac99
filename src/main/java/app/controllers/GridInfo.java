/*
 * Immutable pagination state of a grid: the page count, the current page, and whether a next or
 * previous page can be reached. equals, hashCode and toString all cover the same four fields, so
 * two instances built from equal values compare equal and print alike. The type has no logic of
 * its own; whoever constructs it decides the flags.
 */
package app.controllers;

import lists.ListUtil;
import hashing.HashHelper;

public final class GridInfo {
    public final int pageCount;
    public final int currentPageNumber;
    public final boolean isNextPagePossible;
    public final boolean isPreviousPagePossible;

    public GridInfo(int pageCount, int currentPage, boolean hasNext, boolean hasPrevious) {
        this.pageCount = pageCount;
        this.currentPageNumber = currentPage;
        this.isNextPagePossible = hasNext;
        this.isPreviousPagePossible = hasPrevious;
    }

    @Override
    public int hashCode() {
        // pageCount's hash is multiplied by 31, the middle two fields are folded in through the
        // helper calls, and the last flag's hash is added without a multiplier.
        int result = Integer.hashCode(this.pageCount) * 31;
        result = ListUtil.combineInt(this.currentPageNumber, result, 31);
        result = HashHelper.combineBoolean(this.isNextPagePossible, result, 31);
        return result + Boolean.hashCode(this.isPreviousPagePossible);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GridInfo)) {
            return false;
        }
        GridInfo other = (GridInfo) obj;
        // Fields are compared in declaration order, and the first difference returns false.
        if (this.pageCount != other.pageCount) {
            return false;
        }
        if (this.currentPageNumber != other.currentPageNumber) {
            return false;
        }
        if (this.isNextPagePossible != other.isNextPagePossible) {
            return false;
        }
        return this.isPreviousPagePossible == other.isPreviousPagePossible;
    }

    @Override
    public String toString() {
        return "GridInfo(pageCount=" + this.pageCount +
                ", currentPageNumber=" + this.currentPageNumber +
                ", isNextPagePossible=" + this.isNextPagePossible +
                ", isPreviousPagePossible=" + this.isPreviousPagePossible +
                ")";
    }
}
