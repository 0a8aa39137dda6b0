/*
 * Supplies the album picker's close icon as a stored composable lambda: the outlined Close vector,
 * always tinted white, with no size modifier.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object SignalPublishAlbumPickerLambdas {
  val closeIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Outlined.Close, contentDescription = "关闭", tint = Color.White) }
}
