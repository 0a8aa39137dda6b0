/*
 * Renders a user's footprint list: it asks the view model to load footprints once, groups the
 * loaded records by date into FootprintItem rows, and shows them as dated sections in a lazy
 * column. Edit mode, the select-all flag and the set of selected ids are local UI state kept by
 * FootPrintScreen. The top bar enters and leaves edit mode, the bottom bar selects all or deletes
 * the selection, and each FootprintCard toggles one id. Clears and deletes go through the view
 * model, and its state flow drives the next render.
 */
package com.belleria.feature.profile.ui.footprint

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AssetsUiState
import com.belleria.feature.profile.AssetsViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** 足迹页面 */
@Composable
fun FootPrintScreen(viewModel: AssetsViewModel? = null, onNavigateBack: () -> Unit) {
    // Edit mode decides whether the top bar shows the edit action or the clear and done actions,
    // whether the bottom delete bar appears, and whether cards show a selection mark.
    var isEdit by remember { mutableStateOf(false) }
    var allChecked by remember { mutableStateOf(false) }
    // Selection is kept as footprint ids rather than list positions, so it still refers to the
    // same records after the list is regrouped.
    var checkedList by remember { mutableStateOf(emptySet<Int>()) }

    // Without a view model the screen renders a default AssetsUiState, and every viewModel?. call
    // below is skipped, so load, clear and delete do nothing.
    val state by (viewModel?.uiState ?: MutableStateFlow(AssetsUiState())).collectAsState()

    // 在组合中调用加载
    LaunchedEffect(Unit) { viewModel?.fetchFootprints() }

    // 将结果转换为页面数据（按 date 分组）
    val remoteData = state.footprints
        .groupBy { it.date.ifBlank { "未知日期" } }
        .mapValues { (_, items) ->
            items.map { FootprintItem(it.id, it.name, it.price, it.image) }
        }

    // The slots read the same remoteData and selection state, so select-all in the bottom bar and
    // the per-card marks in the content always agree.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "足迹",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    if (!isEdit) {
                        Text(
                            text = "编辑",
                            fontSize = 14.sp,
                            color = NcColors.textPrimary,
                            modifier = Modifier
                                .clickable { isEdit = true }
                                .padding(end = 12.dp)
                        )
                    } else {
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            modifier = Modifier.padding(end = 12.dp)
                        ) {
                            Text(
                                text = "清空",
                                fontSize = 14.sp,
                                color = NcColors.textPrimary,
                                modifier = Modifier.clickable {
                                    // Clearing works on all footprints regardless of selection,
                                    // and it leaves edit mode straight away.
                                    viewModel?.clearFootprints()
                                    isEdit = false
                                }
                            )
                            Text(
                                text = "完成",
                                fontSize = 14.sp,
                                color = NcColors.textPrimary,
                                modifier = Modifier.clickable {
                                    // Leaving edit mode drops the selection and the select-all
                                    // flag, so the next time edit mode opens nothing is
                                    // preselected.
                                    isEdit = false
                                    checkedList = emptySet()
                                    allChecked = false
                                }
                            )
                        }
                    }
                }
            )
        },
        bottomBar = {
            if (isEdit) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(NcColors.white)
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickable {
                            // The flag is flipped first, and its new value picks the branch: on,
                            // it selects every id across all date groups; off, it empties the set.
                            allChecked = !allChecked
                            // For example, with groups {"A": [1, 2], "B": [3]} this yields {1, 2,
                            // 3}; ids from records that load later are not added.
                            checkedList = if (allChecked) remoteData.values.flatten().map { it.id }.toSet() else emptySet()
                        }
                    ) {
                        NcSelectionMark(selected = allChecked)
                        Spacer(Modifier.width(4.dp))
                        Text(text = "全选", fontSize = 14.sp, color = NcColors.textPrimary)
                    }
                    // After the delete request the selection is reset and edit mode closes; the
                    // list itself changes only when the view model emits new footprints.
                    Button(
                        onClick = { viewModel?.deleteFootprints(checkedList); checkedList = emptySet(); allChecked = false; isEdit = false },
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = NcColors.primary),
                        contentPadding = PaddingValues(horizontal = 24.dp)
                    ) {
                        Text(text = "删除", fontSize = 14.sp, color = NcColors.white)
                    }
                }
            }
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 12.dp)
        ) {
            // Each date group yields one header item and then one item per footprint, in the map's
            // order, which is the order each date first appears in the loaded list; for example
            // dates [A, "", A] give the sections A, then the unknown-date label.
            remoteData.forEach { (date, items) ->
                item {
                    Text(
                        text = date,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = NcColors.textPrimary,
                        modifier = Modifier.padding(vertical = 12.dp)
                    )
                }
                // Each row reads its checked state from the id set, and its toggle removes the id
                // if present or adds it if not, building a new set each time so that the state
                // change triggers recomposition.
                items(items) { item ->
                    FootprintCard(
                        item = item,
                        isEdit = isEdit,
                        isChecked = checkedList.contains(item.id),
                        onCheckChanged = {
                            checkedList = if (checkedList.contains(item.id))
                                checkedList - item.id
                            else
                                checkedList + item.id
                        }
                    )
                    // The gap sits inside each row's item, so the last card in every section also
                    // gets 12dp below it.
                    Spacer(Modifier.height(12.dp))
                }
            }
            item { }
        }
    }
}

/**
 * Draws one footprint as a white card: an optional selection mark, a 100dp image, and a column
 * with the name and the price; it holds no state and reports a toggle only through onCheckChanged.
 */
@Composable
private fun FootprintCard(
    item: FootprintItem,
    isEdit: Boolean,
    isChecked: Boolean,
    onCheckChanged: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The mark appears only in edit mode, and only the mark is clickable, so tapping
            // elsewhere on the card does not toggle the selection.
            if (isEdit) {
                NcSelectionMark(selected = isChecked, modifier = Modifier
                    .padding(end = 8.dp)
                    .clickable(onClick = onCheckChanged))
            }

            // When the footprint has no image, a fixed default logo URL is loaded instead.
            NcImage(
                url = item.image ?: "https://static.example/miniprogram/assets/images/default_logo.png",
                modifier = Modifier
                    .size(100.dp)
                    .background(NcColors.pageBg, RoundedCornerShape(8.dp))
            )

            Spacer(Modifier.width(12.dp))

            // A weight of 1 gives the column all the width left after the mark, the image and the
            // spacer, and its fixed 100dp height matches the image, so SpaceBetween keeps the name
            // at the top and the price at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(100.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // Long names are cut to two lines with an ellipsis, so the name cannot push the
                // price out of the 100dp column.
                Text(
                    text = item.name,
                    fontSize = 14.sp,
                    color = NcColors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The price is shown in its string form after a ¥ sign with no formatting; for
                // example, a price of 99 shows as ¥99.
                Text(
                    text = "¥${item.price}",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    color = NcColors.price
                )
            }
        }
    }
}
