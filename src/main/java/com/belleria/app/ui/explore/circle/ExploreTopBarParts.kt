package com.belleria.app.ui.explore.circle

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.belleria.core.ui.theme.NcColors

/** Title of the standalone circles list's top bar. */
@Composable
internal fun ExploreTopBarTitle() {
    Text(text = "圈子", fontWeight = FontWeight.SemiBold)
}

/** Back arrow of the circles list's top bar. */
@Composable
internal fun BackIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = NcColors.messageTitle)
}
