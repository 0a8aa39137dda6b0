/*
 * Shows a padded hint text whose wording depends only on whether the selected media bucket is
 * Cover.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun CaptureMediaManageHint(selectedBucket: GoPlayMediaBucket) {
    // Every bucket other than Cover gets the second text.
    Text(
        text = if (selectedBucket == GoPlayMediaBucket.Cover) {
            "这里会显示已加入的封面小图。点击右上角 + 可以从本地相册继续追加。"
        } else {
            "这里会显示已加入的活动宣传图。点击右上角 + 可以从本地相册继续追加。"
        },
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
        color = GoPlaySubText,
        fontSize = 13.sp,
        lineHeight = 20.sp
    )
}
