package com.belleria.core.ui.components

/** [NcSearchableListBottomSheet] 的一行：按 id 匹配选中，显示 title。 */
data class NcSearchableListItem(
    val id: String,
    val title: String,
)
