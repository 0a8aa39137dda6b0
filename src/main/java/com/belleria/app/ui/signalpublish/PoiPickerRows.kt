/*
 * Two internal row variants for a location picker both delegate to the private PoiPickerRow, so
 * fixed options and POI results share one layout, the selected colour and the trailing check mark.
 * The item variant builds its hint from distance and description before delegating.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.data.model.PoiItem
import com.belleria.core.ui.theme.NcColors

/** 地点选择固定行（「不显示位置」/ 当前城市）：名称、可选类型说明，选中时右侧打勾。 */
@Composable
internal fun PoiPickerFixedRow(
    label: String,
    typeHint: String?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    PoiPickerRow(label, typeHint, selected, onClick)
}

/** 浅色地点行：名称、描述与距离，选中时右侧打勾。 */
@Composable
internal fun PoiPickerItemLight(
    item: PoiItem,
    isSelected: Boolean,
    onSelect: () -> Unit,
) {
    // Distances of 1000 m or more show in km with one decimal, and shorter ones in whole metres,
    // truncated. For example, 1534 becomes "1.5km" and 999.7 becomes "999m". A null distance
    // leaves no distance text.
    val distance = item.distanceMeters?.let { d -> if (d >= 1000) "%.1fkm".format(d / 1000) else "${d.toInt()}m" }
    // The hint joins the distance and a non-blank description with " · ". If both are absent, the
    // joined string is blank and becomes null, so no hint line is drawn.
    PoiPickerRow(item.name, listOfNotNull(distance, item.description.ifBlank { null }).joinToString(" · ").ifBlank { null }, isSelected, onSelect)
}

@Composable
private fun PoiPickerRow(title: String, hint: String?, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column all remaining width, which keeps the check mark at the
        // row's end. The hint is capped at one line.
        Column(Modifier.weight(1f)) {
            Text(title, color = if (selected) NcColors.messagePrimary else NcColors.messageTitle, fontSize = 15.sp)
            hint?.let { Text(it, color = NcColors.messageMeta, fontSize = 12.sp, maxLines = 1) }
        }
        if (selected) Text("✓", color = NcColors.messagePrimary)
    }
}
