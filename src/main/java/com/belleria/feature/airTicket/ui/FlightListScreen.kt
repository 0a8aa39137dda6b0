/*
 * Shows one route's flight search results. FlightListScreen reads flights from the view model's
 * uiState, asks the view model once to fetch them for the given route and date, and lays out a
 * fixed date strip, a scrolling list and a bottom bar drawn over that list. Without a view model
 * it uses an empty default state and the local mock list, so it can render in a preview.
 * FlightCard draws one FlightDto as a clickable card and hands the tap back to the caller.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.FlightDto
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.airTicket.AirTicketFlightDetailContext
import com.belleria.feature.airTicket.AirTicketUiState
import com.belleria.feature.airTicket.AirTicketViewModel

import kotlinx.coroutines.flow.MutableStateFlow

// 模拟数据
val mockFlights = listOf(
    FlightMock("1", "08:30", "11:20", "双流 T2", "首都 T2", "中国国航 CA1416", "1250"),
    FlightMock("2", "09:00", "11:55", "天府 T2", "大兴 T2", "四川航空 3U8881", "1180"),
    FlightMock("3", "13:15", "16:05", "双流 T2", "首都 T3", "东方航空 MU5124", "1320")
)

/**
 * The callback defaults chain: onNavigateBack falls back to onBack, and onNavigateToEdit falls
 * back to onNavigateToDetail. A caller that passes only onBack and onNavigateToDetail still gets
 * working back and item taps. depCity, arrCity and date feed both the title and the fetch.
 */
@Composable
fun FlightListScreen(
    viewModel: AirTicketViewModel? = null,
    onBack: () -> Unit = { },
    onNavigateToDetail: (FlightDto) -> Unit = { _ -> },
    onNavigateBack: () -> Unit = onBack,
    onNavigateToEdit: (FlightDto) -> Unit = onNavigateToDetail,
    depCity: String = "成都",
    arrCity: String = "北京",
    date: String = "2024-03-05",
) {
    // With no view model, a fresh MutableStateFlow holding a default AirTicketUiState is collected
    // instead, so uiState is non-null in both cases.
    val uiState by (viewModel?.uiState ?: MutableStateFlow(AirTicketUiState())).collectAsState()
    val flights = uiState.flights

    // The Unit key runs this once when the screen enters composition, not on every recomposition.
    // The date row is not a picker, so it does not refetch.
    LaunchedEffect(Unit) {
        viewModel?.fetchFlights(depCity, arrCity, date)
    }

    // The Scaffold content holds two siblings, the Column and the Box. The Box is composed second,
    // so the filter bar paints on top of the list instead of taking space from it.
    Scaffold(
        topBar = { NcTopBar("$depCity ✈ $arrCity", onNavigateBack) },
        containerColor = Color(0xFFF5F5F5)
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding)
        ) {
            // 日期选择器
            LazyRow(
                modifier = Modifier.fillMaxWidth().background(Color.White).padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each label is split on its space, and the second part goes on top of the first,
                // so "03-05 周四" shows "周四" over "03-05". getOrElse yields "" when a label has no
                // space, instead of throwing.
                items(listOf("03-04 周三", "03-05 周四", "03-06 周五", "03-07 周六")) { dateStr ->
                    val parts = dateStr.split(" ")
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(parts.getOrElse(1) { "" }, fontSize = 12.sp, color = Color.Gray)
                        Text(parts.getOrElse(0) { "" }, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                    }
                }
            }

            // 航班列表
                LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Mock 数据只用于没有 view model 的预览；查询的航班为空时列表为空
                val displayFlights: List<Any?> = if (viewModel == null) mockFlights else flights

                // Items are addressed by position only, and the list, index and edit callback are
                // passed on unchanged. With a view model and an empty flights list, only the
                // bottom spacer is emitted.
                items(displayFlights.size) { index ->
                    FlightItemContent(displayFlights, index, onNavigateToEdit)
                }
                
                // 底部留白
                item { Spacer(modifier = Modifier.height(56.dp)) }
            }
        }
            
        // 底部浮动筛选栏
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Its 56dp height matches the spacer at the end of the list, so the last item can
            // scroll clear of the bar. navigationBarsPadding keeps the labels above the system
            // navigation bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .height(56.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("筛选", color = Color.Black, fontSize = 14.sp)
                Text("直飞优先", color = Color.Black, fontSize = 14.sp)
                Text("起飞时间", color = Color.Black, fontSize = 14.sp)
                Text("价格", color = Color.Black, fontSize = 14.sp)
            }
        }
    }
}

/**
 * clickable sits after clip and before padding, so the tap area and ripple follow the rounded
 * corners and include the padded margin.
 */
@Composable
fun FlightCard(flight: FlightDto, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable(onClick = onClick) // 整张卡片可点击
            .padding(16.dp)
    ) {
        // 第一行：时间与价格
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 出发
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Missing FlightDto fields are shown as empty text, so a null time or airport
                // leaves a blank slot.
                Text(flight.depTime ?: "", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                Text(flight.depAirport ?: "", fontSize = 12.sp, color = Color.Gray)
            }
            
            // 中间连线
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // "直飞" is fixed text here and is not read from the flight.
                Text("直飞", fontSize = 12.sp, color = Color.Gray)
                Box(modifier = Modifier.width(60.dp).height(1.dp).background(Color.LightGray))
                // AirTicketFlightDetailContext computes the label from the raw departure and
                // arrival strings, with "" passed for any missing time.
                val durationText = AirTicketFlightDetailContext.formatApproxDurationLabel(
                    flight.depTime ?: "",
                    flight.arrTime ?: ""
                )
                // Any blank label, whatever its cause, is shown as "--" so the space under the
                // line is never empty.
                Text(
                    text = durationText.ifBlank { "--" },
                    fontSize = 10.sp,
                    color = Color.Gray
                )
            }
            
            // 到达
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(flight.arrTime ?: "", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.Black)
                Text(flight.arrAirport ?: "", fontSize = 12.sp, color = Color.Gray)
            }
            
            // 价格
            Column(horizontalAlignment = Alignment.End) {
                Row(verticalAlignment = Alignment.Bottom) {
                    Text("¥", fontSize = 14.sp, color = Color(0xFFFF480B))
                    // A missing price shows as "0" after the ¥ sign. The price string is displayed
                    // as it arrives, with no formatting.
                    Text(flight.price ?: "0", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color(0xFFFF480B))
                }
            }
        }
        
        Spacer(modifier = Modifier.height(12.dp))
        
        // 第二行：航司
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(flight.airline ?: "", fontSize = 12.sp, color = Color.Gray)
            Spacer(modifier = Modifier.width(8.dp))
            // The cabin class is fixed text and does not come from the flight.
            Text("| 经济舱", fontSize = 12.sp, color = Color.Gray)
        }
    }
}
