/*
 * Renders one area option from a lazy list as a full-width tappable text row that reports its
 * AreaData through onSelect.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.AreaData
import com.belleria.core.ui.theme.NcColors

@Composable
internal fun LazyItemScope.AreaOptionItem(
    items: List<AreaData>,
    index: Int,
    onSelect: (AreaData) -> Unit,
) {
    // index must lie inside items, or this lookup throws.
    val option = items[index]
    // Keyed on onSelect and option, so a new click object is built only when either changes and
    // other recompositions reuse it.
    val onClick = remember(onSelect, option) { AreaOptionClick(onSelect, option) }
    // A null name shows as an empty row; padding sits inside clickable, so the tap target includes
    // the vertical padding.
    Text(option.name.orEmpty(), modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), color = NcColors.textPrimary, fontSize = 14.sp)
}
