package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun SelectionDot(selected: Boolean) {
    // Corner radius is half the size, so the ring and the inner dot both render as circles.
    Box(
        modifier =
            Modifier
                .size(16.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, if (selected) Color(0xFF2323FF) else Color(0x33000000), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Box(
                modifier =
                    Modifier
                        .size(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFF2323FF)),
            )
        }
    }
}

// Splits a title before the first "<number>元" amount; returns (raw, null) when there is nothing to split.
private fun splitInsuranceTitleAtYuan(raw: String): Pair<String, String?> {
    // The match runs to the end, so "意外险 50元/份" gives ("意外险", "50元/份").
    val m = Regex("""(\d+元.*)""").find(raw) ?: return raw to null
    val idx = m.range.first
    // A title that starts with the amount has no head, so it stays whole.
    if (idx <= 0) return raw to null
    val head = raw.substring(0, idx).trim()
    val tail = raw.substring(idx).trim()
    return if (tail.isNotEmpty()) head to tail else raw to null
}

// Splits a numbered description ("1、... 2. ...") into items without their numbering.
private fun splitInsuranceDescription(description: String?): List<String> {
    if (description.isNullOrBlank()) return emptyList()
    val normalized = description.replace('；', ';').replace('：', ':')
    // The lookahead keeps each number on its part, so "1、A；2.B" yields ["1、A;", "2.B"], then
    // ["A;", "B"].
    val parts = normalized.split(Regex("(?=\\d+[、.])"))
    return parts
        .map { it.replace(Regex("""^\d+[、.]?\s*"""), "").trim() }
        .filter { it.isNotBlank() }
}

// Puts the part starting at "保额" on its own line after the benefit name.
private fun formatInsuranceBenefitText(raw: String): String {
    val normalized = raw.replace('；', ';').replace('：', ':')
    val compact = normalized.replace(Regex("""\s+"""), " ").trim().trimEnd(';', '。', '，', ',')
    if (compact.isBlank()) return ""
    val amountIdx = compact.indexOf("保额")
    // -1 (absent) or 0 (leading) means no line break; "意外身故；保额：10万" becomes "意外身故：\n保额:10万".
    if (amountIdx <= 0) return compact.replace(";", " ")
    val head = compact.substring(0, amountIdx).trim().trimEnd(':', ';')
    val tail = compact.substring(amountIdx).replace(";", " ").trim()
    if (head.isBlank()) return tail
    return "$head：\n$tail"
}
