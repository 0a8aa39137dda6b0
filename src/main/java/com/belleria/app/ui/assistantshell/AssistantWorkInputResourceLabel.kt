/*
 * Shows an input resource inside a row as one text label: a directory or file prefix chosen from
 * its directory flag, followed by its name.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.belleria.feature.sidecar.domain.SidecarInputResource

@Composable
internal fun RowScope.AssistantWorkInputResourceLabel(
    entry: SidecarInputResource,
) {
    Text((if (entry.directory) "目录：" else "文件：") + entry.name)
}
