/*
 * Supplies the equipped avatar frame loader to composables, falling back to
 * NoOpEquippedAvatarFrameLoader when nothing provides one.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.staticCompositionLocalOf
import com.belleria.core.common.avatar.EquippedAvatarFrameLoader
import com.belleria.core.common.avatar.NoOpEquippedAvatarFrameLoader

val LocalEquippedAvatarFrameLoader = staticCompositionLocalOf<EquippedAvatarFrameLoader> {
    NoOpEquippedAvatarFrameLoader
}
