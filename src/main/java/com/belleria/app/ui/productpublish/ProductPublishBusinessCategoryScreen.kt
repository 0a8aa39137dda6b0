/*
 * Lets a seller pick a business format before publishing a product. A one-shot load fetches the
 * formats from the identity-auth repository and passes them through
 * BusinessCategoryPublishRouting. The result is stored in composition state, which drives either a
 * spinner or a clickable list. A tap on the routing helper's second-hand placeholder id calls
 * onSelectCityCircle. Any other entry builds an add-mode H5 URL from the stored shop id and the
 * format value and hands it to onNavigateH5.
 */
package com.belleria.app.ui.productpublish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.coroutines.cancellation.CancellationException
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcBackButton
import com.belleria.feature.profile.IdentityAuthBusinessFormat

/**
 * 发布商品前选择业务分类（业务形式）：餐饮类置顶，末尾追加“闲置流转”。
 * “闲置流转”走原生同城发布，其余业务形式进入 H5 商品发布页。
 * [skipGuard] 表示入口已完成商家资质校验（店铺页进入），此页不再重复校验。
 */
@Composable
fun ProductPublishBusinessCategoryScreen(
    skipGuard: Boolean,
    onBack: () -> Unit,
    onSelectCityCircle: () -> Unit,
    onNavigateH5: (String) -> Unit,
) {
    // Null means still loading. It stays null until the effect assigns the list, and the effect
    // assigns one even when the load failed.
    val formats = remember { mutableStateOf<List<IdentityAuthBusinessFormat>?>(null) }
    val loadFailed = remember { mutableStateOf(false) }
    // Keyed on skipGuard, so the load runs again only if that flag changes while this screen stays
    // composed. Neither state value is reset before a rerun.
    LaunchedEffect(skipGuard) {
        val loaded = try {
            AppGraph.identityAuthOcrRepository.getBusinessFormats()
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so leaving the screen mid-load neither marks a failure nor
            // writes a list.
            throw e
        } catch (e: Exception) {
            // A failure still carries on with an empty list, so the page shows whatever the
            // routing helper returns for no formats, below the error line.
            loadFailed.value = true
            emptyList()
        }
        formats.value = BusinessCategoryPublishRouting.formatsWithSecondHandAppended(loaded)
    }
    Column(Modifier.fillMaxSize().background(Color(0xFF15161C)).statusBarsPadding()) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            NcBackButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
            Text("选择业务分类", modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 17.sp)
        }
        val list = formats.value
        // Until the effect finishes, only the header and a spinner are drawn; return@Column ends
        // this Column's content early.
        if (list == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = PublishAccent) }
            return@Column
        }
        if (loadFailed.value) {
            Text("业务分类加载失败", modifier = Modifier.padding(horizontal = 16.dp), color = PublishGrayText, fontSize = 12.sp)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Rows are keyed by format value, so every value in the list must be unique, because
            // LazyColumn rejects duplicate keys.
            items(list, key = { it.value }) { format ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(PublishFieldBg, RoundedCornerShape(12.dp))
                        .clickable {
                            // The placeholder id marks the entry appended by the routing helper,
                            // which goes to the native flow instead of H5.
                            if (format.value == BusinessCategoryPublishRouting.SECOND_HAND_CIRCULATION_FORMAT_PLACEHOLDER_ID) {
                                onSelectCityCircle()
                            } else {
                                onNavigateH5(productPublishH5AddUrl(format))
                            }
                        }
                        .padding(16.dp),
                ) {
                    Text(format.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    if (format.subtitle.isNotBlank()) Text(format.subtitle, color = PublishGrayText, fontSize = 12.sp)
                }
            }
        }
    }
}

/** H5 发布页（新增模式），与店铺页的编辑入口同一地址，带店铺与业务形式。 */
private fun productPublishH5AddUrl(format: IdentityAuthBusinessFormat): String {
    // A missing stored shop id falls back to "16", as the edit entry does.
    val shopId = AppGraph.appStorage.getString(AppStorageKeys.SHOP_ID)?.trim()?.takeIf { it.isNotEmpty() } ?: "16"
    // The shop id is URI-encoded into the query string, and mode=add selects the new-product mode
    // of the page.
    val baseUrl = "${AppEnvironment.productPublishH5Url}?mode=add&shopId=${Uri.encode(shopId)}"
    // The business format goes through AppRoutes.appendProductPublishH5HashQuery rather than into
    // the query string built above, with format.value converted by toString.
    return AppRoutes.appendProductPublishH5HashQuery(baseUrl, "businessFormat", format.value.toString())
}
