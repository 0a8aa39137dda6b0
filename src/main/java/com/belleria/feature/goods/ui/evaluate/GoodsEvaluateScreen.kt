/*
 * Draws a list of goods reviews from the view model's GoodsEvaluateUiState, with a row of filter
 * chips on top, then either a spinner or a lazy list of review cards that ends in a footer. Each
 * chip tap calls refresh with that chip's action code, and the footer's load-more link calls
 * loadMore. The screen only reads state and passes these two events on. All data, counts,
 * selection and paging come from uiState. With no view model, it renders a default-constructed
 * state, and taps do nothing because every call goes through a null-safe receiver.
 */
package com.belleria.feature.goods.ui.evaluate

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.goods.GoodsEvaluateUiState
import com.belleria.feature.goods.GoodsEvaluateViewModel

import kotlin.Triple

/**
 * onNavigateBack defaults to onBack, so a caller may pass either one, but only onNavigateBack
 * reaches the top bar's back action.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun GoodsEvaluateScreen(
    vm: GoodsEvaluateViewModel? = null,
    onBack: () -> Unit = { },
    onNavigateBack: () -> Unit = onBack,
) {
    val viewModel = vm
    // When vm is null, collectAsState is never called and a new default GoodsEvaluateUiState is
    // built on each recomposition, so the screen still composes without a view model.
    val uiState = viewModel?.uiState?.collectAsState()?.value ?: GoodsEvaluateUiState()
    // Each Triple holds a label, a count taken from summary, and the action code that is passed to
    // refresh and compared with currentAction. The codes are 0, 3, 2 and 1, in chip order. For
    // example, tapping the second chip calls refresh(3), and that chip draws as selected only once
    // currentAction equals 3.
    val tabs = listOf(
        Triple("全部", uiState.summary.totalCount, 0),
        Triple("好评", uiState.summary.goodCount, 3),
        Triple("中评", uiState.summary.mediumCount, 2),
        Triple("差评", uiState.summary.badCount, 1),
    )
    Scaffold(
        topBar = { NcTopBar(title = "评价记录", onBack = onNavigateBack) },
        containerColor = Color.White
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(Color.White)) {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, end = 0.dp, top = 10.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Destructuring follows Triple order, so label, count and type must stay in the
                // order the list above builds them.
                tabs.forEach { (label, count, type) ->
                    val selected = uiState.currentAction == type
                    // The border colour switches on selected, and filterChipColors gives the
                    // selected chip a red fill with a white label.
                    FilterChip(
                        selected = selected,
                        onClick = { viewModel?.refresh(type) },
                        shape = RoundedCornerShape(4.dp),
                        label = { Text("$label $count", fontSize = 11.sp) },
                        border = BorderStroke(1.dp, if (selected) Color.Red else Color(0xFFCCCCCC)),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = Color.Red,
                            selectedLabelColor = Color.White,
                            labelColor = Color(0xFF333333),
                        ),
                    )
                }
            }
            // While loading is true, the spinner replaces the whole list, including the footer
            // item.
            if (uiState.loading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Items are addressed by index with no key, so each row is identified by its
                    // position in list.
                    items(uiState.list.size) { index ->
                        val evaluate = uiState.list[index]
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .border(width = 1.dp, color = Color(0xFFEEEEEE))
                            .padding(15.dp)) {
                            Column(modifier = Modifier.fillMaxWidth().padding(top = 0.dp)) {
                                Row {
                                    // coerceIn keeps the icon count between 0 and 5. A star of 7
                                    // draws five icons, and a negative star draws none.
                                    repeat(evaluate.star.coerceIn(0, 5)) {
                                        Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFFFFD400), modifier = Modifier.padding(end = 2.dp))
                                    }
                                }
                                // userName is already the display name (anonymous reviews come named by the server).
                                Text(
                                    "${evaluate.createTime}   ${evaluate.userName}",
                                    color = Color.Gray,
                                    fontSize = 12.sp,
                                    lineHeight = 13.sp,
                                    modifier = Modifier.padding(top = 8.dp),
                                )
                                // The review text is cut off after 36 lines.
                                Text(evaluate.comment, color = Color(0xFF111111), fontSize = 13.sp, lineHeight = 14.sp, maxLines = 36, modifier = Modifier.padding(top = 8.dp))
                            }
                            Row(modifier = Modifier.fillMaxWidth().padding(top = 15.dp)) {
                                // Only the first three images are shown, and an empty list leaves
                                // the row blank. The same grey ColorPainter shows while an image
                                // loads and if it fails. Because padding(end = 15.dp) comes before
                                // clip and border, each 57dp slot draws a 42×57dp rounded image
                                // followed by a 15dp gap.
                                evaluate.images.take(3).forEach { image ->
                                    Image(
                                        painter = rememberAsyncImagePainter(model = image, placeholder = ColorPainter(Color(0xFFDDDDDD)), error = ColorPainter(Color(0xFFDDDDDD))),
                                        contentDescription = null,
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier.size(57.dp).padding(end = 15.dp).clip(RoundedCornerShape(5.dp)).border(1.dp, Color(0xFFEEEEEE)),
                                    )
                                }
                            }
                        }
                    }
                    // This footer item is always added after the reviews, even when list is empty.
                    item {
                        if (uiState.hasMore) {
                            // The clickable has no indication, so tapping shows no ripple. Each
                            // tap calls loadMore when a view model is present.
                            Text("加载更多...", color = Color.Red, modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) { viewModel?.loadMore() }, textAlign = TextAlign.Center)
                        } else {
                            // When hasMore is false, the end marker is shown: two 62dp grey rules
                            // with grey text between them.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier.width(62.dp).height(1.dp).background(Color(0xFFCCCCCC)))
                                Text("赞~到底了", color = Color(0xFFCCCCCC), fontSize = 11.sp, modifier = Modifier.padding(horizontal = 8.dp))
                                Box(modifier = Modifier.width(62.dp).height(1.dp).background(Color(0xFFCCCCCC)))
                            }
                        }
                    }
                }
            }
        }
    }
}
