/*
 * Renders a detail page for one life-content post: an image pager, an expandable text block, a row
 * of recommended products and a comment list, framed by a top bar and a comment input bar.
 * LifeDetailScreen holds all screen state in remembered MutableStates and passes them down to the
 * item composables. An effect loads each image through Coil to learn its width-to-height ratio per
 * page. The top bar's share icon sets showShareSheet, which triggers a contact load and composes
 * the share sheet. From the sheet, the first product is sent either straight to a contact or
 * through the mutual-friends picker.
 */
package com.belleria.feature.life.ui.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.accompanist.pager.rememberPagerState
import com.belleria.core.network.share.ShareH5ContentType
import com.belleria.core.network.share.ShareH5UrlBuilder
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.core.ui.share.SharePosterMeta
import com.belleria.core.ui.share.SharePosterTemplate
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.life.ui.ProductMock
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import kotlinx.coroutines.launch

/**
 * Feeds three places: the product row, the share sheet's product summary lines, and, through
 * firstOrNull, the product card sent when sharing.
 */
val mockDetailProducts = listOf(
    ProductMock("p1", "https://images.unsplash.com/photo-1542204165-65bf26472b9b", "推荐商品1，非常好用非常不错...", "38.8"),
    ProductMock("p2", "https://images.unsplash.com/photo-1515347619358-76fb97424b95", "推荐商品2，非常好用非常不错...", "68.8"),
    ProductMock("p3", "https://images.unsplash.com/photo-1515347619358-76fb97424b95", "推荐商品3", "99.0")
)
/**
 * Only the top-level entries are counted by LifeDetailCommentsHeader, so this list yields "共 2
 * 条评论" even though c2 carries one reply.
 */
val mockComments = listOf(
    CommentMock("c1", "用户A", "https://static.example/miniprogram/assets/images/default_logo.png", "这个分享太棒了，收藏！", "2023-10-01 12:00", "四川", 12),
    CommentMock(
        "c2", "用户B", "https://static.example/miniprogram/assets/images/default_logo.png", "请问商品链接在哪里？", "2023-10-01 13:00", "北京", 3,
        replies = listOf(
            CommentMock("c2_1", "作者", "https://static.example/miniprogram/assets/images/default_logo.png", "在上面推荐商品里哦~", "2023-10-01 13:05", "四川", 1)
        )
    )
)

/**
 * Passing a null imGraph leaves the sheet's onShareToContact null, so direct sharing to a contact
 * is off. The picker path still works without it.
 */
@Composable
fun LifeDetailScreen(
    contentId: String,
    title: String = "",
    onBack: () -> Unit,
    onGoodsClick: (String) -> Unit,
    onOpenMutualFriendsPicker: () -> Unit = {},
    imGraph: ImShareToConversation? = null,
    currentUserId: String = "",
    currentDisplayName: String? = null,
    currentAvatarUrl: String? = null,
    shareH5BaseUrl: String = "",
    onShareFinished: () -> Unit = {},
) {
    val imShareToConversation = imGraph
    // The list index of each URL is the page index used by the pager, the aspect-ratio map and the
    // fullscreen preview's initialIndex.
    val images = listOf(
        "https://images.unsplash.com/photo-1517841905240-472988babdf9",
        "https://images.unsplash.com/photo-1493770348161-369560ae357d"
    )
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Remembered per context, so the executor is looked up again only when the context changes,
    // not on every recomposition.
    val mainExecutor = remember(context) { ContextCompat.getMainExecutor(context) }
    val pagerState = rememberPagerState()
    // Maps page index to width divided by height. Pages whose image failed to load, had a blank
    // URL or reported no intrinsic size have no entry.
    val widthOverHeightByPage = remember { mutableStateOf<Map<Int, Float>>(emptyMap()) }
    val imagePreviewIndex = remember { mutableStateOf<Int?>(null) }
    // Only handed to LifeDetailParagraphItem together with contentId.
    val expanded = remember { mutableStateOf(false) }
    val commentText = remember { mutableStateOf("") }
    val showShareSheet = remember { mutableStateOf(false) }
    val imShareContacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }

    // Loads each image once to record its width/height ratio per page index.
    val imagesKey = images.joinToString("\u0001")
    // Keyed on the joined URL string, so the effect restarts only when the list's contents change,
    // not on every recomposition that rebuilds the list.
    LaunchedEffect(imagesKey) {
        if (images.isEmpty()) return@LaunchedEffect
        val loader = Coil.imageLoader(context)
        val next = LinkedHashMap<Int, Float>()
        images.forEachIndexed { idx, url ->
            if (url.isBlank()) return@forEachIndexed
            // Each execute call suspends until its request finishes, so images load one after
            // another in page order.
            val result = loader.execute(
                ImageRequest.Builder(context)
                    .data(url)
                    .build()
            )
            if (result is SuccessResult) {
                val d = result.drawable
                val w = d.intrinsicWidth
                val h = d.intrinsicHeight
                // Example: a 1200×800 drawable gives 1.5, and 800×1200 gives about 0.667. A zero
                // or negative intrinsic size, as reported by drawables with no fixed size, is
                // skipped to avoid dividing by zero.
                if (w > 0 && h > 0) next[idx] = w.toFloat() / h.toFloat()
            }
        }
        // Map plus map keeps earlier entries and overwrites entries for the same page index with
        // new ratios. The state is written once after the loop, so a page's ratio can only change
        // after all loads end.
        if (next.isNotEmpty()) widthOverHeightByPage.value = widthOverHeightByPage.value + next
    }

    // Runs whenever the sheet opens or the share object changes. Closing the sheet restarts the
    // effect, which then returns at once and keeps the last contact list.
    LaunchedEffect(showShareSheet.value, imShareToConversation) {
        if (!showShareSheet.value || imShareToConversation == null) return@LaunchedEffect
        // Asks for at most 20 contacts. A failed load clears the list, so the sheet never shows
        // contacts from an earlier, stale load.
        imShareToConversation.loadVisibleContacts(20)
            .onSuccess { imShareContacts.value = it }
            .onFailure { imShareContacts.value = emptyList() }
    }

    // With a blank contentId, setting showShareSheet to true composes nothing, and the flag stays
    // true until something resets it.
    if (showShareSheet.value && contentId.isNotBlank()) {
        val shareUrl = ShareH5UrlBuilder.build(shareH5BaseUrl, ShareH5ContentType.LIFE, contentId)
        val coverUrl = images.firstOrNull()
        val productSummaryLines =
            mockDetailProducts.joinToString("\n") { p -> "· ${p.name}  ¥${p.price}" }
        // Null when mockDetailProducts is empty. It is passed as is to both share paths.
        val shareItem = mockDetailProducts.firstOrNull()
        // Falls back to a fixed caption when title is blank, then cuts the result to its first 40
        // characters.
        val sheetTitle = title.ifBlank { "发现一家超赞的咖啡店！环境优美，非常适合周末打卡放松。" }.take(40)
        val lifePosterMeta = SharePosterMeta(
            template = SharePosterTemplate.LIFE,
            authorName = "本地用户",
            articleTitle = null,
            contentText = "这是一家隐藏在巷子里的宝藏咖啡馆，装修风格非常复古。周末的时候来这里喝杯手冲，看看书，度过一个惬意的下午是再好不过的了。",
            publishTimeText = "发布于 3小时前 ｜ 四川",
            lifeViewCount = 128,
            likeCount = 12,
            lifeRecommendedProductsText = productSummaryLines,
        )
        // The recent strip shows the first six of the loaded contacts, and allContacts gets the
        // full list of up to 20.
        val imRecent = imShareContacts.value.take(6)
        UniversalShareSheet(
            title = sheetTitle,
            summary = "本地生活 · 内容详情",
            shareUrl = shareUrl,
            coverImageUrl = coverUrl,
            posterMeta = lifePosterMeta,
            recentContacts = imRecent,
            allContacts = imShareContacts.value,
            onShareToContact = imShareToConversation?.let { conv ->
                { contact: ShareRecentContact ->
                    coroutineScope.launch {
                        // The product card is sent straight to the picked contact; the sheet
                        // closes only on success.
                        ShareProductToConversation(
                            shareProduct = shareItem,
                            mainExecutor = mainExecutor,
                            currentMemberIdForIm = currentUserId,
                            currentUserDisplayName = currentDisplayName.orEmpty(),
                            currentUserAvatarUrl = currentAvatarUrl.orEmpty(),
                            share = conv,
                            contact = contact,
                            context = context,
                            showShareSheet = showShareSheet,
                        )(this)
                    }
                    // The trailing Unit makes the lambda return Unit instead of the Job that
                    // launch returns.
                    Unit
                }
            },
            onOpenContactPicker = {
                coroutineScope.launch {
                    // The product card is stored for the mutual-friends picker, which sends it.
                    ShareProductAndNavigate(
                        shareProduct = shareItem,
                        mainExecutor = mainExecutor,
                        currentMemberIdForIm = currentUserId,
                        currentUserDisplayName = currentDisplayName.orEmpty(),
                        currentUserAvatarUrl = currentAvatarUrl.orEmpty(),
                        context = context,
                        onNavigateToContactsFriends = {
                            onOpenMutualFriendsPicker()
                            onShareFinished()
                        },
                        showShareSheet = showShareSheet,
                    )(this)
                }
                Unit
            },
            onDismiss = { showShareSheet.value = false }
        )
    }
    
    // A non-null index opens the fullscreen preview at that page. Dismissing resets it to null,
    // which removes the dialog on the next composition.
    if (imagePreviewIndex.value != null) {
        NcFullscreenZoomableImagePreviewDialog(
            urls = images,
            initialIndex = imagePreviewIndex.value!!,
            onDismiss = { imagePreviewIndex.value = null },
        )
    }

    Scaffold(
        topBar = {
            CustomDetailTopBar(
                onBack = onBack,
                onShare = { showShareSheet.value = true }
            )
        },
        bottomBar = {
            BottomCommentBar(
                commentText = commentText.value,
                onCommentChange = { commentText.value = it },
                onSend = {},
                likeCount = 128,
                favoriteCount = 45,
                commentCount = 12
            )
        },
        containerColor = Color.White
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The returned value is invoked with the LazyItemScope as its argument. The shared
            // state objects let the pager write imagePreviewIndex and read the measured ratios.
            item { LifeDetailPagerItem(pagerState, widthOverHeightByPage, images, imagePreviewIndex)(this) }
            item { LifeDetailParagraphItem(contentId, expanded) }
            if (mockDetailProducts.isNotEmpty()) {
                // Clicks on a product hand its id to onGoodsClick.
                item { LifeDetailProducts(onGoodsClick) }
            }
            item { LifeDetailCommentsHeader() }
            // One row per top-level comment. Replies are drawn inside their parent's row, not as
            // separate list items.
            items(mockComments) { comment -> CommentItem(comment) }
            item { LifeDetailCommentsFooter() }
        }
    }
}

@Composable
fun CustomDetailTopBar(
    onBack: () -> Unit,
    onShare: () -> Unit = {}
) {
    // The background comes before statusBarsPadding, so the white fill extends under the status
    // bar. The 44dp height applies inside that inset, so the bar is the inset plus 44dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding()
            .height(44.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NcBackButton(
                onClick = onBack,
                color = Color.Black
            )
            Spacer(modifier = Modifier.width(16.dp))
            NcImage(
                url = "https://static.example/miniprogram/assets/images/default_logo.png",
                modifier = Modifier.size(24.dp).clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Column {
                Text("作者昵称", fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Text("简介", color = Color.Gray, fontSize = 11.sp)
            }
        }
        
        // SpaceBetween on the outer row pushes this group to the right edge and keeps the author
        // block on the left.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onShare) {
                Icon(Icons.Default.Share, contentDescription = "分享", tint = Color.Black)
            }
            // The 0x1A alpha gives a faint tint of the same blue used for the label text.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(0x1A247DFF))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("设置", color = Color(0xFF247DFF), fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun BottomCommentBar(
    commentText: String,
    onCommentChange: (String) -> Unit,
    onSend: () -> Unit,
    likeCount: Int,
    favoriteCount: Int,
    commentCount: Int
) {
    // The navigation bar inset is added inside the white background, so the bar's fill reaches the
    // bottom edge of the screen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) lets the input pill take all width left over after the spacer and the three
        // counters.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(36.dp)
                .clip(CircleShape)
                .background(Color(0xFFF4F6F8))
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The field keeps no text of its own. It shows commentText and reports every edit
            // through onCommentChange, so the caller's state is the single source of the text.
            BasicTextField(
                value = commentText,
                onValueChange = onCommentChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(fontSize = 13.sp),
                decorationBox = { innerTextField ->
                    if (commentText.isEmpty()) {
                        // The hint is drawn only while the text is empty. innerTextField is
                        // composed after it, so the caret sits over the hint.
                        Text("说说你的减脂经验～", fontSize = 13.sp, color = Color(0x80000000))
                    }
                    innerTextField()
                }
            )
        }

        Spacer(modifier = Modifier.width(20.dp))

        // Each counter is a symbol followed by its count, spaced 16dp apart.
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            BottomActionIcon("♡", likeCount.toString())
            BottomActionIcon("☆", favoriteCount.toString())
            BottomActionIcon("💬", commentCount.toString())
        }
    }
}

@Composable
fun BottomActionIcon(icon: String, count: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(icon, fontSize = 18.sp, color = NcColors.textPrimary)
        Spacer(modifier = Modifier.width(2.dp))
        Text(count, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun CommentItem(comment: CommentMock) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A 34dp circular avatar. Replies below use a 24dp one.
        NcImage(
            url = comment.avatar,
            modifier = Modifier.size(34.dp).clip(CircleShape)
        )
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the text column the width left after the avatar, so long content wraps
        // instead of pushing past the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = comment.userName, fontSize = 12.sp, color = Color(0x80000000))
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = comment.content, fontSize = 13.sp, color = Color(0xCC000000))
            // SpaceBetween puts time, region and the reply label at the left and the like count at
            // the right edge.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = comment.time, fontSize = 11.sp, color = Color(0x80000000))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = comment.region, fontSize = 11.sp, color = Color(0x80000000))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("回复", fontSize = 11.sp, color = NcColors.textPrimary)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("♡", fontSize = 14.sp, color = Color(0x80000000))
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(text = comment.likeCount.toString(), fontSize = 11.sp, color = Color(0x80000000))
                }
            }
            // Only one level of nesting is drawn. A reply shows avatar, name and content, and its
            // own replies, time, region and likes are not rendered.
            if (comment.replies.isNotEmpty()) {
                Column(modifier = Modifier.padding(top = 10.dp)) {
                    comment.replies.forEach { reply ->
                        Row(
                            modifier = Modifier.padding(bottom = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            NcImage(
                                url = reply.avatar,
                                modifier = Modifier.size(24.dp).clip(CircleShape)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Column {
                                Text(text = reply.userName, fontSize = 12.sp, color = Color(0x80000000))
                                Text(text = reply.content, fontSize = 12.sp, color = Color(0xCC000000))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Arguments are positional. The product id fills the first two slots, and the price gets a ¥
 * prefix, so "38.8" becomes "¥38.8".
 */
internal fun ProductMock.toChatAttachmentProductItem(): ChatAttachmentProductItem =
    ChatAttachmentProductItem(
        id,
        id,
        null,
        name,
        "¥$price",
        "",
        coverImage,
        emptyList()
    )

@Composable
internal fun LifeDetailProducts(onNavigateToGoodsDetail: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("推荐商品", fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        // A plain Row with no scrolling. Each product is 100dp wide plus 8dp gaps, so wider lists
        // are clipped at the screen edge.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            mockDetailProducts.forEach { product ->
                Column(
                    Modifier.width(100.dp).clickable { onNavigateToGoodsDetail(product.id) },
                ) {
                    NcImage(
                        url = product.coverImage,
                        modifier = Modifier.size(100.dp).clip(RoundedCornerShape(6.dp)),
                    )
                    // maxLines = 1 keeps every card the same height, whatever the product name's
                    // length.
                    Text(product.name, fontSize = 12.sp, maxLines = 1)
                    Text("¥${product.price}", fontSize = 12.sp, color = Color(0xFFE53935))
                }
            }
        }
    }
}

@Composable
internal fun LifeDetailCommentsHeader() {
    // Counts top-level comments only, so replies do not raise the total.
    Text(
        "共 ${mockComments.size} 条评论",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}

@Composable
internal fun LifeDetailCommentsFooter() {
    // fillMaxWidth is needed for TextAlign.Center to center the text across the screen. Otherwise
    // the Text is only as wide as its content.
    Text(
        "— 没有更多了 —",
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        fontSize = 12.sp,
        color = Color(0xFF999999),
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}
