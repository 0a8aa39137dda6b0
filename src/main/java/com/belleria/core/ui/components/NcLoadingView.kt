/*
 * Draws a primary-colored spinner centered across the full width, with vertical padding around it.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors

/** 居中的加载指示。 */
@Composable
fun NcLoadingView(modifier: Modifier = Modifier) {
    // fillMaxWidth rather than fillMaxSize: the view is only as tall as the spinner plus 32dp
    // above and below, so it can sit inside lists.
    Box(
        modifier = modifier.fillMaxWidth().padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = NcColors.Primary)
    }
}
