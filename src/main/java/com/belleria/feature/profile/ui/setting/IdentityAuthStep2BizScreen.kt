package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthBusinessFormat

/**
 * 企业认证第 2 步：选择经营业态。已有的业态列表直接展示，没有时加载一次；「下一步」交出选中的业态。
 */
@Composable
fun IdentityAuthStep2BizScreen(
    onNavigateBack: () -> Unit,
    onNavigateNext: (IdentityAuthBusinessFormat) -> Unit,
    onLoadBusinessFormats: suspend () -> List<IdentityAuthBusinessFormat>,
    businessFormatOptions: List<IdentityAuthBusinessFormat> = emptyList(),
    onBusinessFormatOptionsChange: (List<IdentityAuthBusinessFormat>) -> Unit = {},
    initialSelectedValue: Long = IdentityAuthBusinessFormat.CATERING.value,
) {
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(false) }
    val categories = remember { mutableStateOf(businessFormatOptions) }
    val loadErrorMessage = remember { mutableStateOf<String?>(null) }
    val selectedCategory = remember { mutableStateOf(initialSelectedValue) }

    LaunchedEffect(Unit) {
        if (categories.value.isEmpty()) {
            loadCategories(loading, loadErrorMessage, onLoadBusinessFormats, onBusinessFormatOptionsChange, categories, selectedCategory)
        }
    }
    val selectedFormat = categories.value.firstOrNull { it.value == selectedCategory.value }
        ?: IdentityAuthBusinessFormat.options.firstOrNull { it.value == selectedCategory.value }
        ?: IdentityAuthBusinessFormat.CATERING

    Scaffold(
        topBar = {
            NcTopBar(
                title = "企业认证",
                onBack = onNavigateBack,
                containerColor = NcColors.pageBg,
                trailing = { StepCounterText(currentStep = 2, totalSteps = 5) },
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.pageBg)
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Button(
                    onClick = onNavigateBack,
                    modifier = Modifier.weight(1f).height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SocialDesignTokens.PRIMARY50,
                        contentColor = SocialDesignTokens.PRIMARY600,
                    ),
                    content = ComposableSingletonsIdentityAuthStep2BizScreenPreviousLabel.previousStepLabel,
                )
                Button(
                    onClick = { onNavigateNext(selectedFormat) },
                    enabled = categories.value.isNotEmpty() && !loading.value,
                    modifier = Modifier.weight(2f).height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600),
                    content = ComposableSingletonsIdentityAuthStep2BizScreenNextLabel.nextStepLabel,
                )
            }
        },
        containerColor = NcColors.pageBg,
    ) { innerPadding ->
        BusinessFormatStepContent(
            innerPadding = innerPadding,
            scope = scope,
            onLoadBusinessFormats = onLoadBusinessFormats,
            onBusinessFormatsLoaded = onBusinessFormatOptionsChange,
            selectedCategory = selectedCategory,
            selectedFormat = selectedFormat,
            loading = loading,
            categories = categories,
            loadErrorMessage = loadErrorMessage,
        )
    }
}
