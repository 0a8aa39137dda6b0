/*
 * Occupies all available space with an empty Box that draws nothing; it takes no modifier
 * parameter, so callers cannot add a colour or click handling to it.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ProfileDrawerBackdrop() {
    Box(Modifier.fillMaxSize())
}
