/*
 * Adds a spacer item to a lazy list, sized to clear content that overlaps the bottom of the list.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BottomInsetSpacer(bottomContentInset: Dp) {
    // An inset of 16 dp gives a 40 dp spacer, and a zero inset still leaves 24 dp.
    Spacer(Modifier.height(24.dp + bottomContentInset))
}
