/*
 * Lays out the after-sales problem description block: a caption, an outlined text field bound to
 * shared string state, and a right-aligned character counter read from that same state.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── 问题描述 ──────────────────────────────────────────
@Composable
internal fun ColumnScope.ProblemDescriptionContent(problemDesc: MutableState<String>) {
    Text("问题描述", fontSize = 13.sp, color = Color(0xFF333333))
    Spacer(modifier = Modifier.height(8.dp))
    // An edit that would make the text longer than 300 characters is dropped entirely rather than
    // cut short, so a long paste leaves the previous value in place.
    OutlinedTextField(
        value = problemDesc.value,
        onValueChange = { if (it.length <= 300) problemDesc.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
        placeholder = {
            Text("请说明申请售后的原因", fontSize = 13.sp, color = Color(0xFFCCCCCC))
        },
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
    ) {
        // The counter reads the same state as the field, so after twelve accepted characters it
        // shows 12/300.
        Text("${problemDesc.value.length}/300", fontSize = 11.sp, color = Color(0xFF909399))
    }
}
