/*
 * Draws one editor row with the joined region text on the left and a tappable "default" toggle on
 * the right. The toggle never flips editor.isDefault itself; it only calls onToggleDefault. The
 * mark shows whatever isDefault the editor passed in holds.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AddressEditorState

@Composable
fun AddressRegionRow(editor: AddressEditorState, onToggleDefault: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 省/市/区/街道中非空的部分用空格拼接，全空时提示去地图选点
        val regionText = listOf(
            editor.provinceName,
            editor.cityName,
            editor.districtName,
            editor.streetName,
        ).filter { it.isNotBlank() }.joinToString(" ").ifBlank { "请在地图上选点定位" }
        // weight(1f) gives the text all width left after the 8dp spacer and the toggle. Example:
        // province and city set, district and street blank or only spaces, gives "province city"
        // with a single space between them.
        Text(
            text = regionText,
            modifier = Modifier.weight(1f),
            color = NcColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(Modifier.width(8.dp))
        // The clickable modifier sits on the inner row, so tapping either the mark or the label
        // calls onToggleDefault.
        Row(
            modifier = Modifier.clickable(onClick = onToggleDefault),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcSelectionMark(selected = editor.isDefault)
            // The label uses black at alpha 0x80 (about half opacity) instead of an NcColors
            // value.
            Text("默认", color = Color(0x80000000), fontSize = 12.sp)
        }
    }
}
