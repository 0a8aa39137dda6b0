/*
 * Shows the circles a member has joined, using the list, a privacy flag and a loading flag from a
 * UserProfileViewModel scoped to that member. Loading starts once per member id. The flags then
 * pick among a spinner, a hidden notice, an empty notice and a two-column grid whose cards call
 * onOpenCircle with the circle's id and name.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileViewModel
import com.belleria.feature.profile.UserProfileViewModelFactory

/** 某成员加入的圈子：两列卡片；对方隐藏了圈子时只显示提示。 */
@Composable
fun UserProfileCirclesScreen(
    userMemberId: String,
    ownerDisplayName: String,
    factory: UserProfileViewModelFactory,
    onBack: () -> Unit,
    onOpenCircle: (circleId: String, name: String) -> Unit,
) {
    // The key includes the member id, so each member gets a separate ViewModel instance in the
    // store instead of reusing one built for another id.
    val viewModel: UserProfileViewModel = viewModel(key = "user_profile_circles_$userMemberId", factory = factory)
    val circles by viewModel.joinedCircles.collectAsState()
    val privacyProtected by viewModel.joinedCirclesPrivacyProtected.collectAsState()
    val loading by viewModel.loading.collectAsState()
    // Keyed on userMemberId, loadData runs on first composition and again only when the id
    // changes, not on every recomposition.
    LaunchedEffect(userMemberId) { viewModel.loadData(userMemberId) }

    // A blank owner name drops the prefix, and the title shows just 加入的圈子.
    Scaffold(
        topBar = {
            NcTopBar(
                title = if (ownerDisplayName.isBlank()) "加入的圈子" else "${ownerDisplayName}加入的圈子",
                onBack = onBack,
                backgroundColor = NcColors.white,
            )
        },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order decides what shows. The spinner appears only while loading with no
            // circles yet, so a reload over a non-empty list keeps the old content; the privacy
            // notice wins over 暂无圈子 when both apply.
            when {
                loading && circles.isEmpty() -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                privacyProtected -> Text("对方已隐藏加入的圈子", color = NcColors.textSecondary, modifier = Modifier.align(Alignment.Center))
                circles.isEmpty() -> Text("暂无圈子", color = NcColors.textSecondary, modifier = Modifier.align(Alignment.Center))
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // groupId is the lazy item key, so it must be unique within circles, because
                    // lazy grids reject duplicate keys.
                    items(circles, key = { it.groupId }) { circle -> UserProfileCircleWaterfallCard(item = circle, onClick = { onOpenCircle(circle.groupId, circle.groupName) }) }
                }
            }
        }
    }
}
