/*
 * A Compose screen that shows one scrolling column: a current-location label, then a header for
 * each letter key of the city map, each followed by tappable city rows. A tapped row passes its
 * name to onCitySelected. By default that calls onNavigateBack, which by default calls onDismiss,
 * so one caller-supplied callback can close the screen. A letter column is drawn over the list's
 * right edge; its entries are plain text with no click handling.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import kotlinx.coroutines.launch

/**
 * Only first() is read here, so this list must stay non-empty or the location effect throws
 * NoSuchElementException.
 */
val mockHotCities = listOf("北京", "上海", "广州", "深圳", "成都", "重庆", "杭州", "西安", "南京")
/**
 * mapOf keeps insertion order, so the headers appear as A, B, C in the list.
 */
val mockCitiesMap = mapOf(
    "A" to listOf("阿坝", "阿克苏", "阿拉善"),
    "B" to listOf("北京", "包头", "保山", "北海"),
    "C" to listOf("成都", "重庆", "长沙", "长春")
)

@Composable
fun CitySelectScreen(
    onDismiss: () -> Unit = { },
    onNavigateBack: () -> Unit = onDismiss,
    onCitySelected: (String) -> Unit = { onNavigateBack() },
) {
    // remember keeps the label across recompositions but not across configuration changes, where
    // it restarts from this initial text.
    var currentLocation by remember { mutableStateOf("定位中...") }
    val scope = rememberCoroutineScope()

    // The Unit key makes the effect run once when the screen enters composition; it swaps the
    // initial label for the first entry of mockHotCities.
    LaunchedEffect(Unit) {
        scope.launch {
            currentLocation = mockHotCities.first()
        }
    }

    Scaffold(
        containerColor = Color.White,
        topBar = { NcTopBar(title = "选择城市", onBack = onNavigateBack) }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 20.dp)
            ) {
                item {
                    Text(
                        text = currentLocation,
                        modifier = Modifier.padding(16.dp)
                    )
                }

                // Each map entry adds one header item and then one item per city, all in the same
                // lazy list.
                mockCitiesMap.forEach { (letter, cities) ->
                    item {
                        Text(
                            text = letter,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                    }
                    
                    // Padding comes before clickable, so only the inner area reacts to taps, not
                    // the 16dp and 4dp margins.
                    items(cities) { city ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 16.dp, vertical = 4.dp)
                                .clickable { onCitySelected(city) }
                        ) {
                            CityGridItem(city)
                        }
                    }
                }
            }
            
            // Alphabet sidebar
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Two text labels plus 'A'..'F' inclusive gives eight entries in the sidebar.
                val alphabet = listOf("历史", "热门") + ('A'..'F').map { it.toString() }
                alphabet.forEach { letter ->
                    Text(
                        text = letter,
                        color = Color(0xFF2A63EB),
                        fontSize = 10.sp,
                        modifier = Modifier.padding(vertical = 2.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun CityGridItem(city: String) {
    // Clipping comes before background, so the gray fill takes the 4dp rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFF5F5F5)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = city,
            color = Color.Black,
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }
}
