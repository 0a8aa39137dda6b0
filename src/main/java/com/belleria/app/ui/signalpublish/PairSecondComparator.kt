/*
 * Orders pairs by their Int second values, ignoring the first values.
 */
package com.belleria.app.ui.signalpublish

internal class PairSecondComparator : Comparator<Pair<*, Int>> {
    override fun compare(a: Pair<*, Int>, b: Pair<*, Int>): Int = compareValues(a.second, b.second)
}
