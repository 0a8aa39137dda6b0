/*
 * Builds the life feed screen: a top bar with a menu button and a search bar row, a modal
 * navigation drawer, and a staggered grid of content cards. LifeScreen collects the view model's
 * ui state, asks for a refreshed feed once when it enters composition, and renders each ContentDto
 * in state.contents as a WaterfallCard. Card and drawer clicks are handed up as navigation
 * callbacks. The drawer opens and closes through coroutines launched from a scope tied to this
 * composition. Without a view model, the screen renders from a default LifeUiState and fetches
 * nothing.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.ContentDto
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.life.LifeUiState
import com.belleria.feature.life.LifeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

val mockContentList = listOf(
    ContentMock("1", "https://images.unsplash.com/photo-1517841905240-472988babdf9", "发现一家超赞的咖啡店！环境优美，非常适合周末打卡放松。", "https://images.unsplash.com/photo-1535713875002-d1d0cf377fde", "Alice", 128, listOf(ProductMock("p1", "https://images.unsplash.com/photo-1517841905240-472988babdf9", "咖啡", "28.0"))),
    ContentMock("2", "https://images.unsplash.com/photo-1493770348161-369560ae357d", "健康轻食推荐，好吃不胖，减脂期必备", "https://images.unsplash.com/photo-1527980965255-d3b416303d12", "Bob", 45),
    ContentMock("3", "https://images.unsplash.com/photo-1469474968028-56623f02e42e", "周末周边游，逃离城市喧嚣，亲近自然", "https://images.unsplash.com/photo-1599566150163-29194dcaad36", "Charlie", 230),
    ContentMock("4", "https://images.unsplash.com/photo-1522202176988-66273c2fd55f", "提升工作效率的几款小众软件分享", "https://images.unsplash.com/photo-1531427186611-ecfd6d936c79", "Dave", 89),
    ContentMock("5", "https://images.unsplash.com/photo-1542204165-65bf26472b9b", "春季穿搭指南，让你每天都不重样", "https://images.unsplash.com/photo-1438761681033-6461ffad8d80", "Eve", 312, listOf(ProductMock("p2", "https://images.unsplash.com/photo-1542204165-65bf26472b9b", "裙子", "199.0"), ProductMock("p3", "https://images.unsplash.com/photo-1515347619358-76fb97424b95", "鞋子", "299.0"))),
    ContentMock("6", "https://images.unsplash.com/photo-1507525428034-b723cf961d3e", "海岛度假攻略，收好这份清单", "https://images.unsplash.com/photo-1544005313-94ddf0286df2", "Fiona", 156)
)

/**
 * Renders the feed from the model's uiState and starts a refreshing fetch on first composition.
 * The model is optional so the screen can be shown without one. In that case it renders a default
 * LifeUiState and the fetch call is skipped.
 */
@Composable
fun LifeScreen(
    model: LifeViewModel? = null,
    onNavigateToDetail: (String) -> Unit,
    onNavigateToUserHome: () -> Unit,
    onNavigateToShare: () -> Unit,
    onNavigateToLogin: () -> Unit
) {
    // When model is null, a plain flow holding a default LifeUiState stands in, so collectAsState
    // always has a source to read.
    val state by (model?.uiState ?: MutableStateFlow(LifeUiState())).collectAsState()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val currentList = state.contents
    // The Unit key makes this run once when LifeScreen enters composition, not on every
    // recomposition. The feed is therefore refreshed each time the screen is shown, not each time
    // the state changes.
    LaunchedEffect(Unit) {
        model?.fetchLifeFeed(isRefresh = true)
    }
    // The drawer wraps the whole Scaffold so it slides over the top bar as well. Its open and
    // close calls are suspend functions, so they are launched in scope rather than called from the
    // click lambdas.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            LifeDrawerContent(
                onClose = { scope.launch { drawerState.close() } },
                onNavigateToUserHome = onNavigateToUserHome,
                onNavigateToShare = onNavigateToShare,
                onNavigateToLogin = onNavigateToLogin
            )
        }
    ) {
        Scaffold(
            topBar = {
                LifeTopBar(onMenuClick = { scope.launch { drawerState.open() } })
            },
            containerColor = NcColors.pageBg
        ) { padding ->
            Column(modifier = Modifier.padding(padding)) {
                // Each card becomes a child of the grid, with 180.dp passed as the maximum column
                // width.
                StaggeredVerticalGrid(
                    maxColumnWidth = 180.dp,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 8.dp)
                ) {
                    // A card whose id is null still shows and takes clicks, but its click does
                    // nothing because the let block is skipped.
                    currentList.forEach { content ->
                        WaterfallCard(
                            content = content,
                            onClick = { content.id?.let { onNavigateToDetail(it) } }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a menu button that forwards taps to onMenuClick, next to a rounded search bar row that
 * shows hint text.
 */
@Composable
fun LifeTopBar(onMenuClick: () -> Unit) {
    // The horizontal and vertical padding is applied outside the status bar inset, so the row's
    // content always sits below the status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .statusBarsPadding(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Menu Icon
        IconButton(onClick = onMenuClick) {
            Icon(Icons.Default.Menu, contentDescription = "Menu", tint = Color.DarkGray)
        }
        Spacer(modifier = Modifier.width(8.dp))
        
        // Search Bar
        Row(
            modifier = Modifier
                .weight(1f)
                .height(36.dp)
                .clip(CircleShape)
                .background(Color.White)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Search, contentDescription = "Search", modifier = Modifier.size(16.dp), tint = Color.Gray)
            Spacer(modifier = Modifier.width(8.dp))
            Text("请输入关键词", color = Color.Gray, fontSize = 14.sp)
        }
    }
}

/**
 * Draws one feed card: a cover of random height, a title of up to two lines, then the author
 * avatar and name on the left and the like count on the right.
 */
@Composable
fun WaterfallCard(content: ContentDto, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
    ) {
        // Random cover height between 150dp and 225dp for the staggered look
        val heightDp = remember(content.id) { (150.dp * (1f + kotlin.random.Random.nextFloat() * 0.5f)) }
        // A null cover falls back to an empty url. The same pattern is used below for the title,
        // avatar and author name, and the like count falls back to "0".
        NcImage(
            url = content.coverImage ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .height(heightDp)
        )
        Column(modifier = Modifier.padding(8.dp)) {
            Text(
                text = content.title ?: "",
                color = NcColors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(8.dp))
            // SpaceBetween pushes the author group to the left edge and the like group to the
            // right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    NcImage(
                        url = content.avatar ?: "",
                        modifier = Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = content.authorName ?: "",
                        color = Color(0x99000000),
                        fontSize = 10.sp
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("♡", color = Color(0x66000000), fontSize = 12.sp)
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = content.likedCount?.toString() ?: "0",
                        color = Color(0x99000000),
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

/**
 * Fills the drawer with a login header and menu rows at the top, and a publish button pinned at
 * the bottom. The header and the button each close the drawer and then navigate.
 */
@Composable
fun LifeDrawerContent(
    onClose: () -> Unit,
    onNavigateToUserHome: () -> Unit,
    onNavigateToShare: () -> Unit,
    onNavigateToLogin: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // weight(1f) makes this column take all the height the button box leaves, which keeps the
        // button at the bottom of the drawer.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 48.dp)
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // onClose only launches the close animation and returns at once, so the
                        // drawer closes while navigation to login begins.
                        onClose()
                        onNavigateToLogin()
                    }
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                NcImage(
                    url = "https://cdn.example/miniprogram/assets/images/default_logo.png",
                    modifier = Modifier.size(60.dp).clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text("登录/注册", color = NcColors.textPrimary, fontSize = 16.sp)
            }
            
            DrawerMenuItem("我的草稿")
            DrawerMenuItem("审核记录")
            DrawerMenuItem("浏览记录")
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp), color = Color(0xFFD9D9D9))
            DrawerMenuItem("我的收藏")
            DrawerMenuItem("我的点赞")
        }
        
        // The button's click follows the same order as the header: close the drawer first, then go
        // to the share screen.
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.TopStart) {
            NcButton(
                text = "发布动态",
                onClick = {
                    onClose()
                    onNavigateToShare()
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Draws one full-width drawer row with a small round marker, the title, and a trailing arrow. The
 * whole row runs onClick, which defaults to doing nothing.
 */
@Composable
fun DrawerMenuItem(title: String, onClick: () -> Unit = {}) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Placeholder for icon
        Box(modifier = Modifier.size(16.dp).background(Color.LightGray, CircleShape))
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the title take the free width, so the arrow always sits at the right
        // edge.
        Text(title, modifier = Modifier.weight(1f), color = NcColors.textPrimary, fontSize = 13.sp)
        Text(">", color = Color.Gray, fontSize = 12.sp)
    }
}
