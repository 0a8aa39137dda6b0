/*
 * Holds one shared composable lambda that draws a 28 dp menu icon tinted with the theme's primary
 * color.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcColors

/**
 * As a top-level value it is one lambda instance for all callers; "Menu" is the accessibility
 * description.
 */
internal val lifeScreenMenuIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Menu, "Menu", Modifier.size(28.dp), NcColors.Primary)
}
