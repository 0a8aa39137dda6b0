/*
 * Builds a subtitle with a random count of exploring people, drawn fresh on every call.
 */
package com.belleria.app.ui.explore

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.random.Random

internal const val EXPLORE_PEOPLE_COUNT_MIN = 2_666
internal const val EXPLORE_PEOPLE_COUNT_MAX = 100_000

internal fun randomExploringPeopleSubtitle(): String {
    // Both bounds are inclusive; a count of 12345 formats as 12,345 under US separators.
    val count = (EXPLORE_PEOPLE_COUNT_MIN..EXPLORE_PEOPLE_COUNT_MAX).random(Random.Default)
    val formatted = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(count)
    return "$formatted 人正在探索中"
}
