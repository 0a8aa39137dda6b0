package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/** 主操作按钮内容：单行文字，超出部分省略。 */
internal fun goPlayActivityVerifyPrimaryLabelContent(
    primaryActionLabel: String,
): @Composable RowScope.() -> Unit = {
    Text(
        text = primaryActionLabel,
        fontSize = 15.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
