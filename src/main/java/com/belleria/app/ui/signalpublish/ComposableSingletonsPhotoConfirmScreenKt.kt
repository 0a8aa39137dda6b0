/*
 * Holds two composable lambdas, each drawing a 26dp white icon: a check and a close mark. Each is
 * a field of one object, so the same instance is reused across recompositions rather than being
 * rebuilt.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsPhotoConfirmScreenKt {
    /**
     * A null contentDescription leaves the icon unlabelled, so any accessible label must come from
     * the enclosing control.
     */
    internal val confirmIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = Color.White
        )
    }

    internal val retakeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = Color.White
        )
    }
}
