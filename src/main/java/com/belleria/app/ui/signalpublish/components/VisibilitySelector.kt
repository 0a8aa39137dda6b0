/*
 * Connects string visibility values to the SignalVisibility picker and maps those strings to
 * labels, icons and a group requirement. The sheet converts the incoming string, shows the
 * overlay, and converts the picked option back to a string before calling onSelected.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

import com.belleria.app.ui.signalpublish.toSignalVisibility
import com.belleria.app.ui.signalpublish.toVisibilityString

import java.util.Locale

@Composable
fun VisibilityBottomSheet(
    selected: String,
    onSelected: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val signalVisibility = selected.toSignalVisibility()
    SignalPublishVisibilityPickerOverlay(
        selected = signalVisibility,
        onSelect = { v -> onSelected(v.toVisibilityString()) },
        onDismiss = onDismiss,
    )
}

/**
 * Trimming and lowercasing under Locale.ROOT lets " Friends " match "friends" whatever the device
 * locale.
 */
private fun String.normalizedVisibility(): String = trim().lowercase(Locale.ROOT)

/**
 * Only "circle_only" returns true; every other value, blank included, returns false.
 */
fun visibilityRequiresManagedGroups(visibility: String): Boolean {
    return when (visibility.normalizedVisibility()) {
        "circle_only" -> true
        else -> false
    }
}

/**
 * Unknown or blank values yield an empty label, not a fallback.
 */
fun visibilityLabel(value: String): String {
    return when (value.normalizedVisibility()) {
        "public" -> "公开发布"
        "friends" -> "好友可见"
        "private" -> "仅自己可见"
        "circle_only" -> "圈内可见"
        "followers" -> "粉丝可见"
        else -> ""
    }
}

/**
 * Blank and unrecognized values both get the public icon; friends and followers share the heart
 * icon.
 */
fun visibilityIcon(value: String): ImageVector {
    return when (value.normalizedVisibility()) {
        "" -> Icons.Default.Public
        "friends" -> Icons.Default.Favorite
        "private" -> Icons.Default.Lock
        "circle_only" -> Icons.Default.Group
        "followers" -> Icons.Default.Favorite
        else -> Icons.Default.Public
    }
}
