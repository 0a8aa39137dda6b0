/*
 * Shows a modal bottom sheet for picking images or a video from the gallery, plus a cancel row.
 * mode decides which pick rows appear. Each pick row calls onDismiss before its pick callback, so
 * the sheet is asked to close before the picker is launched.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 「添加媒体」底部弹层：按 [mode] 列出从相册选图片 / 选视频，选中后先关闭弹层。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddMediaBottomSheet(
    mode: AddMediaSheetMode,
    onDismiss: () -> Unit,
    onPickImages: () -> Unit,
    onPickVideo: () -> Unit,
) {
    // A swipe down or a tap outside the sheet reaches onDismiss through onDismissRequest.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            // The image row is hidden only for VideoOnly and the video row only for ImagesOnly;
            // any other mode shows both.
            if (mode != AddMediaSheetMode.VideoOnly) {
                AddMediaSheetRow("从相册选择图片") { onDismiss(); onPickImages() }
            }
            if (mode != AddMediaSheetMode.ImagesOnly) {
                AddMediaSheetRow("从相册选择视频") { onDismiss(); onPickVideo() }
            }
            HorizontalDivider()
            // Cancel only dismisses and launches nothing.
            AddMediaSheetRow("取消", onDismiss)
        }
    }
}

/**
 * A full-width centred text row. clickable comes before padding, so the padded area also responds
 * to taps.
 */
@Composable
private fun AddMediaSheetRow(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 16.dp),
    )
}
