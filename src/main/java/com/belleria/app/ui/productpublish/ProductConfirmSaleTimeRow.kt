/*
 * Lays out the sale-time row of the publish confirmation: a picker that flips the sale time mode
 * and, only in Today mode, start and end time fields separated by a label. Every read goes through
 * the State value, so the row recomposes when the view model changes the mode or times, and edits
 * go straight to its update methods.
 */
package com.belleria.app.ui.productpublish

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProductConfirmSaleTimeRow(
    private val viewModel: ProductPublishViewModel,
    private val uiState: State<ProductPublishUiState>,
) {
    @Composable
    operator fun invoke() {
        val viewModel = viewModel
        val uiState = uiState
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Tapping the picker toggles between today-only and unlimited sale time.
            ConfirmPicker(
                label = if (uiState.value.saleTimeMode == ProductPublishSaleTimeMode.Today) "今日" else "无限制",
                onClick = {
                    viewModel.selectSaleTimeMode(
                        if (uiState.value.saleTimeMode == ProductPublishSaleTimeMode.Today) {
                            ProductPublishSaleTimeMode.Unlimited
                        } else {
                            // Any mode that is not Today, not only Unlimited, switches to Today on
                            // tap.
                            ProductPublishSaleTimeMode.Today
                        },
                    )
                },
            )
            // Any mode other than Today hides both time fields.
            if (uiState.value.saleTimeMode == ProductPublishSaleTimeMode.Today) {
                // The placeholders only show an example HH:mm value, and the text is passed to the
                // view model as typed.
                ConfirmTimeField(
                    value = uiState.value.saleStartTimeText,
                    onValueChange = viewModel::updateSaleStartTimeText,
                    placeholder = "09:00",
                )
                Text("至", color = PublishGrayText, fontSize = 13.sp)
                ConfirmTimeField(
                    value = uiState.value.saleEndTimeText,
                    onValueChange = viewModel::updateSaleEndTimeText,
                    placeholder = "22:00",
                )
            }
        }
    }
}
