/*
 * Collects a flight search: trip type, origin and destination cities and a departure date, all
 * held in saveable state, then passes the two cities and the date string to onNavigateToList. The
 * city labels open the picker through onNavigateToCity with "origin" or "dest", and the picked
 * city comes back as pickedOriginCity or pickedDestCity. The arrow swaps the two sides in place,
 * and the date opens the platform DatePickerDialog.
 */
package com.belleria.feature.airTicket.ui

import android.app.DatePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import java.time.LocalDate

/**
 * 机票首页：单程/往返、出发与到达城市、出发日期，点击查询进入航班列表。
 */
@Composable
fun AirTicketScreen(
    onBack: () -> Unit,
    onNavigateToCity: (String) -> Unit,
    onNavigateToList: (originCity: String, destCity: String, departDate: String) -> Unit,
    pickedOriginCity: String? = null,
    pickedDestCity: String? = null,
) {
    // Saveable, so the chosen trip type survives recreation; one-way is the default.
    val isOneWay = rememberSaveable { mutableStateOf(true) }
    // Kept while the city picker is open; a city picked there for a side starts that side's state
    // afresh (saved under the pick, so an earlier saved value is not restored over it).
    val originCity = rememberSaveable(pickedOriginCity, key = "origin:$pickedOriginCity") { mutableStateOf(pickedOriginCity ?: "成都") }
    val destCity = rememberSaveable(pickedDestCity, key = "dest:$pickedDestCity") { mutableStateOf(pickedDestCity ?: "北京") }
    // Tomorrow until the user picks a day in the calendar (today onwards), as the change search does.
    val departDate = rememberSaveable { mutableStateOf(LocalDate.now().plusDays(1).toString()) }
    // The DatePickerDialog below needs an Android Context, read from the composition.
    val context = LocalContext.current
    Scaffold(
        topBar = { NcTopBar(title = "机票", onBack = onBack) },
        containerColor = Color(0xFFF4F6F8),
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(12.dp)
                .background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                Row(Modifier.clickable { isOneWay.value = true }) { OneWayLabel(isOneWay) }
                Row(Modifier.clickable { isOneWay.value = false }) { RoundTripLabel(isOneWay) }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.clickable { onNavigateToCity("origin") }) { OriginCityLabel(originCity) }
                Text(
                    "⇄",
                    fontSize = 22.sp,
                    modifier = Modifier.clickable {
                        // Swaps through a temporary so neither value is lost. The swapped values
                        // stay in the existing state until a new pick changes that side's key.
                        val from = originCity.value
                        originCity.value = destCity.value
                        destCity.value = from
                    },
                )
                Row(Modifier.clickable { onNavigateToCity("dest") }) { DestCityLabel(destCity) }
            }
            Text("出发日期  ${departDate.value}", fontSize = 16.sp, modifier = Modifier.clickable {
                // The stored date is an ISO string, so it parses back into the dialog's starting
                // day.
                val current = LocalDate.parse(departDate.value)
                // The dialog's months are zero-based, so the callback adds one and the initial
                // month subtracts one: picking March arrives as month 2 and is stored as month 3.
                DatePickerDialog(context, { _, year, month, day -> departDate.value = LocalDate.of(year, month + 1, day).toString() },
                    current.year, current.monthValue - 1, current.dayOfMonth)
                    .apply { datePicker.minDate = System.currentTimeMillis() - 1000 }.show()
            })
            // All three values are passed as strings, the date in ISO form.
            Button(onClick = { onNavigateToList(originCity.value, destCity.value, departDate.value) }, modifier = Modifier.fillMaxWidth()) { Text("查询机票") }
        }
    }
}
