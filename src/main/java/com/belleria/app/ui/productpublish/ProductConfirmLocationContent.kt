/*
 * Renders the location field of the publish confirm step: a tappable rounded row with a hint line
 * below it. The row shows a spinner while the location is loading; otherwise it shows the address
 * read from the shared UI state, or a prompt when that address is empty. Tapping the row sets the
 * shared sheet flag to true, and that is its only write to shared state.
 */
package com.belleria.app.ui.productpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Location field of the confirm step: shows the current address (or a loading hint)
 * and opens the location sheet when tapped.
 */
internal class ProductConfirmLocationContent(
    private val showLocationSheet: MutableState<Boolean>,
    private val isLoadingLocation: Boolean,
    private val uiState: State<ProductPublishUiState>,
) {
    /**
     * The operator lets an instance be called like a composable function. Reading uiState.value
     * inside this scope makes it recompose whenever the state holder publishes a new value.
     */
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
                // remember keeps one lambda instance across recompositions, so clickable gets a
                // stable onClick. The lambda only sets the flag to true; closing the sheet is left
                // to whoever else writes that state.
                val openLocationSheet = remember { { showLocationSheet.value = true } }
                // Modifier order matters here. Background and border come before clickable, so the
                // ripple covers the rounded area. Padding comes after clickable, so the touch
                // target includes the 14dp inset.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(PublishFieldBg, RoundedCornerShape(10.dp))
                            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
                            .clickable(onClick = openLocationSheet)
                            .padding(horizontal = 14.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // isLoadingLocation is a plain Boolean fixed at construction, so leaving the
                    // loading view needs a new instance built with false.
                    if (isLoadingLocation) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(14.dp),
                            color = Color.White,
                            strokeWidth = 1.5.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "自动获取位置中...",
                            color = PublishGrayText,
                            fontSize = 14.sp,
                        )
                    } else {
                        // An empty address means nothing has been chosen yet, and the gray prompt
                        // is shown. Any non-empty address is shown in white, wrapped to at most
                        // two lines.
                        val address = uiState.value.address
                        Text(
                            text = if (address.isEmpty()) "点击选择位置" else address,
                            color = if (uiState.value.address.isNotEmpty()) Color.White else PublishGrayText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 2,
                        )
                    }
                    // The weighted spacer takes the width left after the text is measured, so the
                    // icon sits at the row's end.
                    Spacer(Modifier.weight(1f))
                    Icon(
                        imageVector = Icons.Default.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = PublishAccent,
                    )
                }
                // This hint text is always shown under the row, dimmed to 70% of the gray text
                // colour.
                Text(
                    text = "企业/个体商家默认填写营业地址；个人卖家默认使用当前位置，可手动编辑。",
                    color = PublishGrayText.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                )
            }
        }
}
