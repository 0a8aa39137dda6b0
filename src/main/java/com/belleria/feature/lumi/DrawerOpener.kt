/*
 * Opens a Material 3 drawer, suspending while its open animation runs.
 */
package com.belleria.feature.lumi

import androidx.compose.material3.DrawerState

/**
 * 在协程中展开抽屉。
 */
internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
