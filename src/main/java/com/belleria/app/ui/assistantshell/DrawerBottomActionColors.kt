/*
 * One slate gray shared by the icon and the label of the drawer's bottom actions.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.Color

internal object DrawerBottomActionColors {
    val icon = Color(0xFF64748B)
    val label = Color(0xFF64748B)
}
