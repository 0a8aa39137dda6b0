/*
 * Renders the step where the user picks a business format and holds the suspend loader that fills
 * its list. All state is in MutableState objects owned by the caller. The composable reads
 * loading, categories and loadErrorMessage to show a spinner, an empty or error card with retry,
 * or the selectable list with an info card. Retry launches loadCategories in the given scope. That
 * function toggles loading, stores the list, reports it through onBusinessFormatsLoaded and
 * corrects selectedCategory.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.IdentityAuthBusinessFormat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cake
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.ShoppingBasket
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.ui.graphics.vector.ImageVector
import com.belleria.core.ui.theme.SocialDesignTokens

/** 选择经营业态的步骤内容。 */
@Composable
internal fun BusinessFormatStepContent(
    innerPadding: PaddingValues,
    scope: CoroutineScope,
    onLoadBusinessFormats: suspend () -> List<IdentityAuthBusinessFormat>,
    onBusinessFormatsLoaded: (List<IdentityAuthBusinessFormat>) -> Unit,
    selectedCategory: MutableState<Long>,
    selectedFormat: IdentityAuthBusinessFormat,
    loading: MutableState<Boolean>,
    categories: MutableState<List<IdentityAuthBusinessFormat>>,
    loadErrorMessage: MutableState<String?>
) {
    // The inset padding is applied outside verticalScroll, so the insets stay fixed. The
    // horizontal padding is applied inside, so it scrolls with the content.
    Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        Text("选择经营业态", color = NcColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text("不同业态会对应不同的审核规则和推荐策略", color = NcColors.textSecondary, fontSize = 13.sp, lineHeight = 20.sp)
        Spacer(modifier = Modifier.height(32.dp))

        // Loading is checked first, so during a reload the spinner replaces any list already held.
        // An empty list shows the stored error message, or a default text when there is none.
        when {
            loading.value -> LoadingStateCard()
            // The retry lambda is remembered against these keys, so it keeps the same identity
            // across recompositions while those inputs are unchanged.
            categories.value.isEmpty() -> EmptyStateCard(loadErrorMessage.value ?: "暂无可选经营业态", onRetry = remember(scope, onLoadBusinessFormats, onBusinessFormatsLoaded, selectedCategory) {
                {
                    scope.launch {
                        loadCategories(loading, loadErrorMessage, onLoadBusinessFormats, onBusinessFormatsLoaded, categories, selectedCategory)
                    }
                }
            })
            else -> {
                // An item counts as selected when its value equals selectedCategory, and clicking
                // it writes that value. Icons follow list position, not the category. A spacer
                // goes between items but not after the last one.
                categories.value.forEachIndexed { index, category ->
                    CategoryItem(title = category.title, subtitle = category.subtitle, icon = categoryIcon(index), selected = selectedCategory.value == category.value, onClick = remember(selectedCategory, category) { { selectedCategory.value = category.value } })
                    if (index != categories.value.lastIndex) Spacer(modifier = Modifier.height(16.dp))
                }

                Spacer(modifier = Modifier.height(32.dp))
                CategoryInfoCard(
                    title = "该业态入驻说明",
                    lines = selectedFormat.subtitle.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: listOf("请根据实际经营内容选择最匹配的经营业态。", "平台会依据所选业态匹配审核规则与推荐策略。")
                )
            }
        }
        Spacer(modifier = Modifier.height(32.dp))
    }
}

/** 拉经营业态列表；当前选中项不在列表里时改选第一项。失败时保留错误信息供空态展示。 */
internal suspend fun loadCategories(
    loading: MutableState<Boolean>,
    loadErrorMessage: MutableState<String?>,
    onLoadBusinessFormats: suspend () -> List<IdentityAuthBusinessFormat>,
    onBusinessFormatsLoaded: (List<IdentityAuthBusinessFormat>) -> Unit,
    categories: MutableState<List<IdentityAuthBusinessFormat>>,
    selectedCategory: MutableState<Long>,
) {
    // The flag is raised and any earlier error is cleared before the call, so a retry starts with
    // no stale message.
    loading.value = true
    loadErrorMessage.value = null
    // runCatching traps every throwable from the loader, including coroutine cancellation.
    runCatching { onLoadBusinessFormats() }
        .onSuccess { list ->
            categories.value = list
            // Categories are written before the callback runs, so the callback sees state that
            // already matches the list.
            onBusinessFormatsLoaded(list)
            // This keeps the selection pointing at an existing entry. For example, with selected
            // value 7 and a list with values 3 and 5, the selection becomes 3. An empty list
            // leaves the selection unchanged.
            if (list.none { it.value == selectedCategory.value }) list.firstOrNull()?.let { selectedCategory.value = it.value }
        }
        .onFailure {
            // Rethrowing keeps cancellation of the launching coroutine from being shown as a load
            // error.
            if (it is CancellationException) throw it
            // Categories are not touched on failure, so an earlier list stays and the error text
            // only appears when that list is empty.
            loadErrorMessage.value = it.message ?: "经营业态加载失败"
        }
    // Reached after success or after any failure that is not a cancellation.
    loading.value = false
}

/**
 * Icons repeat every five positions. For example, index 0 and 5 get Restaurant, index 6 gets
 * Storefront, and index 4 and 9 get Category.
 */
private fun categoryIcon(index: Int): ImageVector = when (index % 5) {
    0 -> Icons.Outlined.Restaurant
    1 -> Icons.Outlined.Storefront
    2 -> Icons.Outlined.ShoppingBasket
    3 -> Icons.Outlined.Cake
    else -> Icons.Outlined.Category
}

@Composable
private fun LoadingStateCard() {
    // The fixed 120dp height gives the spinner a placeholder area while the list is missing.
    Box(modifier = Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
    }
}

@Composable
private fun EmptyStateCard(message: String, onRetry: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message, color = NcColors.textSecondary, fontSize = 14.sp)
        TextButton(onClick = onRetry) { Text("重试", color = SocialDesignTokens.PRIMARY600) }
    }
}

@Composable
private fun CategoryItem(title: String, subtitle: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // The border colour is the only selection cue. clickable comes before padding, so the whole
    // card, including its padding, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.white, RoundedCornerShape(12.dp))
            .border(1.dp, if (selected) SocialDesignTokens.PRIMARY600 else NcColors.border1, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = SocialDesignTokens.PRIMARY600, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = NcColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            // A blank subtitle drops the second line, which leaves only the title.
            if (subtitle.isNotBlank()) Text(subtitle, color = NcColors.textSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
private fun CategoryInfoCard(title: String, lines: List<String>) {
    Column(modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp)) {
        Text(title, color = NcColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        // Each entry is drawn as its own Text with a bullet prefix.
        lines.forEach { Text("• $it", color = NcColors.textSecondary, fontSize = 13.sp, lineHeight = 20.sp) }
    }
}
