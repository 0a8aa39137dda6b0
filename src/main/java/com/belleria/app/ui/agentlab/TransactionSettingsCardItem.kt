/*
 * Renders a list of transaction settings as rows inside one white rounded card, suited to a lazy
 * list item, with thin dividers separating consecutive rows.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Items are drawn in list order; the LazyItemScope receiver is not used inside.
 */
@Composable
fun LazyItemScope.TransactionSettingsCardItem(
    items: List<TransactionSettingItem>
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // With an empty list the card still shows, holding only its 16dp of vertical padding.
        Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            // For three items, lastIndex is 2, so dividers follow rows 0 and 1 only.
            items.forEachIndexed { index, item ->
                TransactionSettingsRow(item)
                // Divider between rows, none after the last one
                if (index != items.lastIndex) {
                    HorizontalDivider(thickness = 1.dp, color = Color(0xFFF8FAFC))
                }
            }
        }
    }
}
