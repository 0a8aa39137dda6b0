/*
 * Holds the publish preview's two retry icons as composable lambdas; both draw the filled Refresh
 * vector tinted white and differ only in content description and size.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object SignalPublishPreviewUiLambdas {
  val retryIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Refresh, contentDescription = "重试", tint = Color.White) }
  /**
   * Only this variant fixes its size, at 22.dp, while retryIcon keeps whatever default size Icon
   * applies.
   */
  val retryUploadIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Refresh, contentDescription = "重试上传", modifier = Modifier.size(22.dp), tint = Color.White) }
}
