/*
 * Shows the circle-group picker overlay as always visible, passing the group list, the caller's
 * selected IDs and the three callbacks through unchanged.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.runtime.Composable
import com.belleria.app.data.remote.ImGroupListItemDto

/** 发布页「选圈子」：以常驻可见状态展示圈子选择浮层。 */
@Composable
fun CircleGroupBottomSheet(
    groups: List<ImGroupListItemDto>,
    selectedManagedGroupIds: Set<String>,
    allowMultiple: Boolean,
    title: String?,
    showSearch: Boolean = false,
    onToggle: (ImGroupListItemDto) -> Unit,
    onSelectNone: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Visibility is fixed to true, so the caller hides the picker by no longer composing this
    // function; loading and error are also fixed off.
    SignalPublishCirclePickerOverlay(
        visible = true,
        groups = groups,
        selectedManagedGroupIds = selectedManagedGroupIds,
        // The overlay always allows several picks and has its own title and search.
        isLoading = false,
        errorText = null,
        onToggle = onToggle,
        onSelectNone = onSelectNone,
        onDismiss = onDismiss,
    )
}
