/*
 * Passes each vertical scroll from a nested scrolling child on to a chrome-hide callback and
 * signals when a fling ends, while consuming no offset or velocity itself.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class ChromeNestedScrollConnection(
    private val onMainChromeHideScroll: (Float) -> Unit,
    private val onMainChromeHideScrollSettled: () -> Unit,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (source == NestedScrollSource.UserInput && available.y != 0f) {
            // The delta is negated, so a y of -12f reaches the callback as 12f.
            onMainChromeHideScroll(-available.y)
        }
        return Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        onMainChromeHideScrollSettled()
        return Velocity.Zero
    }
}
