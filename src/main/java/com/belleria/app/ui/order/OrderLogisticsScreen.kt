/*
 * Renders an order's shipment-tracking page from the state of OrderLogisticsViewModel. While
 * loading it shows a spinner, on error a message with a retry button, and otherwise a route map
 * with a bottom panel holding the status, the tracking row and the node timeline. State is
 * collected once in OrderLogisticsScreen and passed down as plain values. User actions go back
 * only through the model (fetchLogistics, showDetailSheet, hideDetailSheet); these change uiState
 * and trigger recomposition. The detail sheet is driven by the model's showDetailSheet flag, so
 * opening and closing it always goes through the model.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.network.gateway.LogisticsPredictedRouteNodeGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressGatewayItem
import com.belleria.core.network.gateway.LogisticsProgressNodeGatewayItem
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun OrderLogisticsScreen(
    model: OrderLogisticsViewModel? = null,
    onNavigateBack: () -> Unit
) {
    // The model is nullable; with no model the screen draws a default OrderLogisticsUiState that
    // never changes, and every model?. callback below does nothing.
    val uiState = model?.uiState?.collectAsState()
    val state = uiState?.value ?: OrderLogisticsUiState()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val logistics = state.item
    // Resolved once per recomposition and handed to the call button, which does nothing when this
    // is null.
    val primaryContact = logistics?.primaryContactPhone()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF3F3F3))
    ) {
        // The branches are checked in order, so loading wins over an error and an error wins over
        // data; when none matches (not loading, no error, no item) only the background and the top
        // bar are drawn.
        when {
            state.isLoading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = NcColors.primary)
                }
            }
            state.error != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = state.error.orEmpty(), color = NcColors.error)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Retry only asks the model to fetch again; the screen leaves the error branch
                    // once the model publishes new state.
                    Button(onClick = { model?.fetchLogistics() }) {
                        Text(text = "重试")
                    }
                }
            }
            logistics != null -> {
                // The map fills the whole Box, but its map view takes the top 62% of the height,
                // while the panel below takes the bottom 42%, so the two overlap by about 4% and
                // the panel's rounded top sits over the map.
                LogisticsMapCard(
                    mapPoints = state.mapPoints,
                    routePoints = state.routePoints,
                    modifier = Modifier.fillMaxSize()
                )
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .fillMaxHeight(0.42f)
                        .navigationBarsPadding(),
                    shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                    color = Color.White,
                    shadowElevation = 12.dp
                ) {
                    LogisticsOrderContent(
                        logistics = logistics,
                        clipboard = clipboard,
                        primaryContact = primaryContact,
                        context = context,
                        model = model
                    )
                }
            }
        }

        // Declared after the when block inside the same Box, so it is drawn on top of the map, the
        // panel and the loading or error content.
        NcTopBar(
            title = "物流追踪",
            onBackClick = onNavigateBack,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = Color(0xFFF3F3F3)
        )
    }

    // Both the flag and loaded data are required; if the item goes null while the flag is set, the
    // sheet disappears, but the flag itself is not cleared here.
    if (state.showDetailSheet && logistics != null) {
        LogisticsDetailSheet(
            logistics = logistics,
            onDismiss = { model?.hideDetailSheet() }
        )
    }
}

@Composable
private fun TrackingNoRow(
    trackingNo: String,
    onCopy: () -> Unit,
    onCall: () -> Unit,
    onRowClick: () -> Unit
) {
    // The whole row opens the detail sheet; the two text buttons handle their own taps, so copy
    // and call do not also open the sheet.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onRowClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(18.dp)
                .background(Color(0xFFF0F0F0), CircleShape)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = trackingNo,
            modifier = Modifier.weight(1f),
            color = Color(0xFF666666),
            fontSize = 13.sp
        )
        TextButton(
            onClick = onCopy,
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
        ) {
            Text(text = "复制")
        }
        TextButton(
            onClick = onCall,
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
        ) {
            Text(text = "拨打")
        }
    }
}

@Composable
private fun LogisticsMapCard(
    mapPoints: List<LogisticsMapPointUiModel>,
    routePoints: List<MapCoordinate>,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.background(Color(0xFFF3F3F3))
    ) {
        // The map sets its own height fraction rather than filling the card; the area below it
        // shows the card's grey background.
        OrderLogisticsMap(
            mapPoints = mapPoints,
            routePoints = routePoints,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.62f),
            showRoute = true
        )
    }
}

@Composable
private fun LogisticsTimelineCard(
    list: List<LogisticsProgressNodeGatewayItem>,
    fallbackLabel: String
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The first node is treated as the current one: it gets the highlighted dot and, if it has
        // no status label of its own, the fallback label, unless that is blank.
        if (list.isNotEmpty()) {
            val current = list.first()
            LogisticsTimelineItem(
                item = current,
                isCurrent = true,
                statusText = current.statusLabel() ?: fallbackLabel.takeIf { it.isNotBlank() },
                hasNext = list.size > 1
            )
        }
        // For a list of three nodes a, b, c: a has hasNext true, and rest is [b, c]; b (index 0)
        // gets an 18dp gap and hasNext true, c (index 1, the lastIndex) gets 16dp and hasNext
        // false, so the connector line stops at c. A single node has hasNext false, and an empty
        // list draws an empty Column.
        if (list.size > 1) {
            val rest = list.drop(1)
            rest.forEachIndexed { index, item ->
                Spacer(modifier = Modifier.height(if (index == 0) 18.dp else 16.dp))
                LogisticsTimelineItem(
                    item = item,
                    isCurrent = false,
                    statusText = item.statusLabel(),
                    hasNext = index != rest.lastIndex
                )
            }
        }
    }
}

@Composable
private fun LogisticsTimelineItem(
    item: LogisticsProgressNodeGatewayItem,
    isCurrent: Boolean,
    statusText: String?,
    hasNext: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .background(if (isCurrent) Color(0xFF52C41A) else Color(0xFFD9D9D9), CircleShape)
            )
            // The connector has a fixed 72dp height and is not measured against the text beside
            // it, so long or short text does not stretch or shrink it.
            if (hasNext) {
                Spacer(modifier = Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(72.dp)
                        .background(Color(0xFFE8E8E8))
                )
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Formatted time (ftime) is preferred over the raw time; a blank value counts as
            // missing, and "--" is shown when both are missing.
            Text(
                text = item.ftime?.takeIf { it.isNotBlank() }
                    ?: item.time?.takeIf { it.isNotBlank() }
                    ?: "--",
                color = if (isCurrent) Color(0xFF333333) else Color(0xFF666666),
                fontSize = 14.sp,
                fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Medium
            )
            // The status line and its spacer are skipped for null or blank text; the !! below
            // cannot fail because this check excludes null.
            if (statusText.isNullOrBlank().not()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = statusText!!,
                    color = Color(0xFF333333),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // A null or blank description is replaced by a fixed placeholder, so each node always
            // shows a second line.
            Text(
                text = item.context?.takeIf { it.isNotBlank() } ?: "物流状态更新中",
                color = if (isCurrent) Color(0xFF666666) else Color(0xFF8C8C8C),
                fontSize = 14.sp,
                lineHeight = 21.sp
            )
        }
    }
}

@Composable
private fun LogisticsDetailSheet(
    logistics: LogisticsProgressGatewayItem,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        LazyColumn(
            modifier = Modifier.fillMaxHeight(0.5f),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The rows from the title down to the ship-to row are always added. The three time
            // rows after them are added only for non-blank values, so the sheet's length varies
            // with the data.
            item { Text(text = "物流详情", color = NcColors.textPrimary, fontWeight = FontWeight.Bold) }
            // Each row object is built from the waybill, and its invoke() is called inside its own
            // scope to emit the row's content.
            item { with(StatusItem(logistics)) { invoke() } }
            item { with(CompanyItem(logistics)) { invoke() } }
            item { with(TrackingNumberItem(logistics)) { invoke() } }
            item { with(SignStatusItem(logistics)) { invoke() } }
            item { with(ShipFromItem(logistics)) { invoke() } }
            item { with(CurrentLocationItem(logistics)) { invoke() } }
            item { with(ShipToItem(logistics)) { invoke() } }
            logistics.arrivalTime?.takeIf { it.isNotBlank() }?.let { value ->
                item { with(EstimatedArrivalItem(value)) { invoke() } }
            }
            logistics.totalTime?.takeIf { it.isNotBlank() }?.let { value ->
                item { with(AverageDurationItem(value)) { invoke() } }
            }
            logistics.remainTime?.takeIf { it.isNotBlank() }?.let { value ->
                item { with(RemainingTimeItem(value)) { invoke() } }
            }
            // predictedNodes() is called for the check, for the count and again for each row by
            // index, so the rows rely on it returning the same list each time.
            if (logistics.predictedNodes().isNotEmpty()) {
                item { Text(text = "预测路线", color = NcColors.textPrimary, fontWeight = FontWeight.SemiBold) }
                items(logistics.predictedNodes().size) { index ->
                    PredictedRouteItem(item = logistics.predictedNodes()[index])
                }
            }
        }
    }
}

@Composable
internal fun PredictedRouteItem(item: LogisticsPredictedRouteNodeGatewayItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF7F8FA), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // listOfNotNull drops null parts but keeps blank ones. For example, province "A", city
        // null, district "" and name "B" join to "A  B", with a double space where the empty
        // district was.
        Text(
            text = listOfNotNull(item.province, item.city, item.district, item.name).joinToString(" "),
            color = NcColors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // Arrival and leave times are labelled and joined by two spaces; when both are missing or
        // blank the result is an empty string, and the line and its spacer are skipped.
        val timeLine = listOfNotNull(
            item.arriveTime?.takeIf { it.isNotBlank() }?.let { "到达: $it" },
            item.leaveTime?.takeIf { it.isNotBlank() }?.let { "离开: $it" }
        ).joinToString("  ")
        if (timeLine.isNotBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = timeLine, color = NcColors.textSecondary, fontSize = 12.sp)
        }
        // The state and type values are joined with " | "; one present value shows alone with no
        // separator, and none hides the line.
        val info = listOfNotNull(
            item.state?.takeIf { it.isNotBlank() },
            item.type?.takeIf { it.isNotBlank() }
        ).joinToString(" | ")
        if (info.isNotBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = info, color = NcColors.textSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
internal fun LogisticsInfoLine(
    label: String,
    value: String
) {
    // Only the value is limited to one line with an ellipsis; the label is drawn at full width and
    // takes space first.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = NcColors.textSecondary, fontSize = 13.sp)
        Text(
            text = value,
            color = NcColors.textPrimary,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Bottom panel of the logistics page: current status, the tracking number row (copy, call the
 * courier, tap for the detail sheet) and the node timeline.
 */
@Composable
private fun LogisticsOrderContent(
    logistics: LogisticsProgressGatewayItem,
    clipboard: androidx.compose.ui.platform.ClipboardManager,
    primaryContact: String?,
    context: android.content.Context,
    model: OrderLogisticsViewModel?
) {
    // The panel's height is fixed by the parent Surface, so this list scrolls within that height
    // when the timeline is long.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text(text = logistics.summaryStatus(), color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        item {
            // Company and tracking number are joined with a space and then trimmed, so a blank
            // company leaves no leading space. The copy action copies only the tracking number,
            // not the company.
            TrackingNoRow(
                trackingNo = "${logistics.displayCompany()} ${logistics.displayTrackingNo()}".trim(),
                onCopy = {
                    clipboard.setText(androidx.compose.ui.text.AnnotatedString(logistics.displayTrackingNo()))
                    com.belleria.core.ui.components.NcWeakPrompt.show("复制成功")
                },
                onCall = {
                    // No contact phone on the waybill: the call button does nothing.
                    primaryContact?.let { phone -> callStorePhone(context, phone) }
                },
                onRowClick = { model?.showDetailSheet() }
            )
        }
        item {
            // The fallback label is the same summary status shown in the header, so a first node
            // without its own label repeats the header text.
            LogisticsTimelineCard(list = logistics.timelineNodes(), fallbackLabel = logistics.summaryStatus())
        }
    }
}
