/*
 * Draws a four-row PIN keypad and reports presses through two callbacks: a digit key passes its
 * own label to onDigitClick, and the delete key calls onDeleteClick. The keypad keeps no state of
 * its own, so the caller must track the PIN entered so far and its length.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 密码面板的数字键盘：1–9、0 与删除键；[enabled] 为 false 时按键不响应。 */
@Composable
internal fun TeenModePinKeypad(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onDigitClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
) {
    // The bottom-left slot is an empty string, which keeps 0 in the middle column under 8. An
    // empty key gets a transparent background and is never clickable, whatever enabled says.
    val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "⌫"))
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        rows.forEach { keys ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Because of weight(1f), each of the three keys in a row takes an equal share of
                // the width left after the two 8 dp gaps.
                keys.forEach { key ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(52.dp)
                            .background(if (key.isEmpty()) Color.Transparent else Color(0xFFF2F3F5), RoundedCornerShape(8.dp))
                            .clickable(enabled = enabled && key.isNotEmpty()) {
                                // Every clickable key other than ⌫ is sent as its own label, so
                                // onDigitClick only ever receives the strings "0" to "9".
                                if (key == "⌫") onDeleteClick() else onDigitClick(key)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // A disabled keypad greys only the text; the key backgrounds stay the
                        // same.
                        Text(text = key, fontSize = 22.sp, color = if (enabled) Color(0xFF111827) else Color(0xFF9CA3AF))
                    }
                }
            }
        }
    }
}
