/*
 * Renders the last step of a multi-step business identity flow. The user picks business
 * categories, uploads a storefront image and one image per required qualification, enters a store
 * name and description, and ticks the agreements. The screen keeps its own editable copies of the
 * values passed in. It loads categories for the business format, then loads the qualifications
 * required by the selected categories, and prunes stale selections and uploads after each load.
 * Every edit feeds buildCurrentDraft, whose draft goes to onNavigateBack from either back control
 * or to onSubmit from the submit button.
 */
package com.belleria.feature.profile.ui.setting

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthBusinessStoreDraft
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthSubmitResult
import com.belleria.feature.profile.IdentityAuthUploadedQualification
import com.belleria.feature.profile.IdentityAuthUploadedStoreFrontImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The parameters seed the local state, and the lists and strings double as remember keys, so
 * passing a different value replaces whatever the user had edited for that field. A non-empty
 * availableBusinessCategories skips the first category fetch, and onBusinessCategoriesLoaded hands
 * fetched categories back to the caller.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun IdentityAuthStep5BizScreen(
    entityType: IdentityAuthEntityType,
    businessFormat: IdentityAuthBusinessFormat,
    onNavigateBack: (IdentityAuthBusinessStoreDraft) -> Unit,
    onSubmit: suspend (IdentityAuthBusinessStoreDraft) -> IdentityAuthSubmitResult,
    onUploadStoreFrontImage: suspend (Uri) -> IdentityAuthUploadedStoreFrontImage?,
    onUploadQualificationImage: suspend (Uri) -> String?,
    onLoadBusinessCategories: suspend (Long) -> List<IdentityAuthBusinessCategory>,
    onLoadUnuploadedQualifications: suspend (List<Long>) -> List<IdentityAuthRequiredQualification>,
    availableBusinessCategories: List<IdentityAuthBusinessCategory> = emptyList(),
    onBusinessCategoriesLoaded: (List<IdentityAuthBusinessCategory>) -> Unit = {},
    requiredQualifications: List<IdentityAuthRequiredQualification> = emptyList(),
    uploadedQualifications: List<IdentityAuthUploadedQualification> = emptyList(),
    initialCategories: List<IdentityAuthBusinessCategory> = emptyList(),
    storeName: String = "",
    storeDescription: String = "",
    storeFrontObjectKey: String = "",
    storeFrontImageUrl: String = "",
    agreed: Boolean = false,
    agreementItems: List<AgreementItem> = emptyList(),
    onAgreementClick: (Int) -> Unit = {},
) {
    // Persists the qualification code -> file id map as a flat [key, value, key, value, ...] list.
    val qualificationEntriesSaver = remember {
        listSaver<SnapshotStateMap<String, String>, String>(
            save = { stateMap -> stateMap.entries.flatMap { listOf(it.key, it.value) } },
            restore = { restored ->
                mutableStateMapOf<String, String>().apply {
                    // Restore walks the list two at a time. For example ["A", "f1", "B", "f2"]
                    // becomes {A=f1, B=f2}, and a trailing unpaired element is dropped by the size
                    // check.
                    restored.chunked(2).forEach { pair ->
                        if (pair.size == 2) put(pair[0], pair[1])
                    }
                }
            },
        )
    }

    // These are fixed step counters, so progress is 5 / 5 = 1.0 and the bar in the top bar is
    // always full on this screen.
    val currentStep = 5
    val totalSteps = 5
    val progress = currentStep.toFloat() / totalSteps

    // Each rememberSaveable is keyed on its incoming parameter. It survives configuration change
    // and state restore, but a new parameter value resets the local copy to that value.
    var localStoreName by rememberSaveable(storeName) { mutableStateOf(storeName) }
    var localStoreDescription by rememberSaveable(storeDescription) { mutableStateOf(storeDescription) }
    // Holds category values (the Long ids), not category objects; titles are looked up again
    // through draftBusinessCategories.
    var selectedCategories by rememberSaveable(initialCategories) {
        mutableStateOf<List<Long>>(initialCategories.map { it.value })
    }
    var localAgreed by rememberSaveable(agreed) { mutableStateOf(agreed) }
    var localStoreFrontObjectKey by rememberSaveable(storeFrontObjectKey) { mutableStateOf(storeFrontObjectKey) }
    var localStoreFrontImageUrl by rememberSaveable(storeFrontImageUrl) { mutableStateOf(storeFrontImageUrl) }
    // Transient flags use plain remember, so an upload or submit in flight is not restored after
    // recreation.
    var storeFrontUploading by remember { mutableStateOf(false) }
    var submitting by remember { mutableStateOf(false) }
    // Layout of the agreement text, captured from onTextLayout. Until the first layout it is null
    // and taps on the text are ignored.
    var agreementLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Starts from the passed list, but each run of loadRequiredQualifications replaces it; that
    // run happens on first composition and whenever the selection changes.
    var dynamicRequiredQualifications by remember(requiredQualifications) { mutableStateOf(requiredQualifications) }
    var qualificationLoading by remember { mutableStateOf(false) }
    var qualificationLoadError by remember { mutableStateOf<String?>(null) }
    // Code of the qualification whose image is uploading. While it is set, clicks on every
    // qualification box are ignored, so only one qualification upload runs at a time.
    var uploadingQualificationCode by remember { mutableStateOf<String?>(null) }
    var showStoreFrontSourceSheet by remember { mutableStateOf(false) }
    // Non-null while the source sheet for that qualification code is open; the sheet block at the
    // end of the function reads it.
    var qualificationSourceTarget by remember { mutableStateOf<String?>(null) }

    // Seeded from uploadedQualifications, with each code mapped to its first file id, or to ""
    // when it has none. A blank id counts as not uploaded everywhere below.
    val qualificationEntries = rememberSaveable(uploadedQualifications, saver = qualificationEntriesSaver) {
        mutableStateMapOf<String, String>().apply {
            uploadedQualifications.forEach { put(it.qualificationCode, it.fileIds.firstOrNull().orEmpty()) }
        }
    }

    val scope = rememberCoroutineScope()
    var categories by remember { mutableStateOf(availableBusinessCategories) }
    // Starts true only when no categories were passed in, matching the fetch that the effect below
    // starts in that case.
    var categoryLoading by remember { mutableStateOf(availableBusinessCategories.isEmpty()) }
    var categoryLoadError by remember { mutableStateOf<String?>(null) }

    // Fetches categories for businessFormat.value and prunes the selection to values the result
    // still contains; for example, selection [3, 7] with loaded values {3, 5} becomes [3]. On
    // failure it clears the category list and stores a message, using a fixed text when the error
    // message is null or blank.
    suspend fun loadCategories() {
        categoryLoading = true
        categoryLoadError = null
        // runCatching also catches CancellationException, so the failure branch rethrows it. A
        // load cancelled by a restarted effect or by leaving the screen then never writes an error
        // into state.
        runCatching { onLoadBusinessCategories(businessFormat.value) }
            .onSuccess { loadedCategories ->
                categories = loadedCategories
                onBusinessCategoriesLoaded(loadedCategories)
                selectedCategories = selectedCategories.filter { value -> loadedCategories.any { it.value == value } }
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                categories = emptyList()
                categoryLoadError = error.message?.takeIf { it.isNotBlank() } ?: "获取经营品类失败"
                // The prompt reads the message just stored; orEmpty only satisfies the nullable
                // type.
                NcWeakPrompt.show(categoryLoadError.orEmpty())
            }
        categoryLoading = false
    }

    // With no selection nothing is fetched, and the requirements and every entered file id are
    // cleared. Otherwise it loads the requirements for the selected values, rethrowing
    // cancellation as loadCategories does.
    suspend fun loadRequiredQualifications(categoryValues: List<Long>) {
        if (categoryValues.isEmpty()) {
            dynamicRequiredQualifications = emptyList()
            qualificationLoadError = null
            qualificationEntries.clear()
            return
        }
        qualificationLoading = true
        qualificationLoadError = null
        runCatching { onLoadUnuploadedQualifications(categoryValues) }
            .onSuccess { loadedRequirements ->
                dynamicRequiredQualifications = loadedRequirements
                // Drops entries for codes that are no longer required; for example, entries {A, B}
                // with loaded codes {A, C} keep only A. keys.toList() copies the keys first, so
                // entries are removed while iterating the copy and not the live key set.
                val codes = loadedRequirements.map { it.qualificationCode }.toSet()
                qualificationEntries.keys.toList().forEach { if (it !in codes) qualificationEntries.remove(it) }
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // On failure the requirement list is emptied but the entries stay, so a retry that
                // returns the same codes still finds the earlier uploads.
                dynamicRequiredQualifications = emptyList()
                qualificationLoadError = error.message?.takeIf { it.isNotBlank() } ?: "获取待上传资质失败"
                NcWeakPrompt.show(qualificationLoadError.orEmpty())
            }
        qualificationLoading = false
    }

    // Keyed on the format value and the list size, so a new list of the same size does not restart
    // it. Categories passed in are used as they are and prune the selection; an empty list
    // triggers a fetch instead.
    LaunchedEffect(businessFormat.value, availableBusinessCategories.size) {
        if (availableBusinessCategories.isNotEmpty()) {
            categories = availableBusinessCategories
            categoryLoading = false
            categoryLoadError = null
            selectedCategories = selectedCategories.filter { value -> availableBusinessCategories.any { it.value == value } }
        } else {
            loadCategories()
        }
    }

    // The key is the sorted, comma-joined selection. [7, 3] and [3, 7] both give "3,7" and do not
    // reload, while any toggle cancels the running load and starts a new one.
    LaunchedEffect(selectedCategories.sorted().joinToString(",")) {
        loadRequiredQualifications(selectedCategories)
    }

    // The selected categories as objects. When the loaded list holds none of them, for example
    // before categories arrive or after a failed load, it falls back to initialCategories so the
    // draft keeps the titles it was opened with.
    val draftBusinessCategories = remember(categories, selectedCategories, initialCategories) {
        categories.filter { it.value in selectedCategories }
            .ifEmpty { initialCategories.filter { it.value in selectedCategories } }
    }

    // The keys include copies of the map's keys and values, because the state map keeps the same
    // identity. A new upload changes the copied values and forces a recompute.
    val draftUploadedQualifications = remember(
        dynamicRequiredQualifications,
        draftBusinessCategories,
        qualificationEntries.keys.toSet(),
        qualificationEntries.values.toList(),
    ) {
        // Builds one uploaded qualification per requirement that has a non-blank file id. A
        // requirement with empty categoryIds applies to every selected category, and if none of
        // its ids are selected, all selected categories are used. Example: with selected values 3
        // and 5, categoryIds [5] gives [5] and categoryIds [9] gives [3, 5]. Titles follow the
        // same rule, with blank titles dropped.
        dynamicRequiredQualifications.mapNotNull { requirement ->
            val fileId = qualificationEntries[requirement.qualificationCode]?.takeIf { it.isNotBlank() }
                ?: return@mapNotNull null
            val applicableCategories = draftBusinessCategories.filter {
                requirement.categoryIds.isEmpty() || requirement.categoryIds.contains(it.value)
            }
            // The arguments are positional, so their order has to match the constructor's
            // parameter order.
            IdentityAuthUploadedQualification(
                requirement.qualificationCode,
                requirement.qualificationName,
                applicableCategories.map { it.value }.distinct()
                    .ifEmpty { draftBusinessCategories.map { it.value }.distinct() },
                applicableCategories.map { it.title }.filter { it.isNotBlank() }.distinct()
                    .ifEmpty { draftBusinessCategories.map { it.title }.filter { it.isNotBlank() }.distinct() },
                listOf(fileId),
            )
        }
    }

    // Keeps items whose trimmed title is non-blank and whose columnType is non-null, and drops
    // repeats of the same columnType and title. When nothing is left, one default item with a null
    // columnType is shown; its annotation is empty, so tapping it calls nothing.
    val displayAgreementItems = remember(agreementItems) {
        agreementItems
            .mapNotNull { item ->
                val title = item.title.trim()
                val columnType = item.columnType
                if (title.isNotBlank() && columnType != null) AgreementItem(item.id, title, columnType) else null
            }
            .distinctBy { it.columnType to it.title }
            .ifEmpty { listOf(AgreementItem("default", "身份认证协议", null)) }
    }

    // Each title is wrapped in an annotation tagged "agreement", whose item is the columnType as a
    // string. The tap handler below reads that tag back and parses the item as an Int, so the tag
    // and this string form must stay in step.
    val agreementText = remember(displayAgreementItems) {
        buildAnnotatedString {
            append("我已阅读并同意 ")
            displayAgreementItems.forEachIndexed { index, item ->
                if (index > 0) append("、")
                pushStringAnnotation("agreement", item.columnType?.toString().orEmpty())
                withStyle(SpanStyle(color = SocialDesignTokens.PRIMARY600)) {
                    append("《${item.title}》")
                }
                // pop closes the annotation opened by pushStringAnnotation, so the separator
                // before the next title belongs to no annotation.
                pop()
            }
        }
    }

    // Called at click time, so it reads the latest state rather than values captured at
    // composition. The arguments are positional and follow the draft constructor's parameter
    // order.
    fun buildCurrentDraft(): IdentityAuthBusinessStoreDraft = IdentityAuthBusinessStoreDraft(
        draftBusinessCategories,
        draftUploadedQualifications,
        localStoreName,
        localStoreDescription,
        localStoreFrontObjectKey,
        localStoreFrontImageUrl,
        localAgreed,
    )

    // Shows a spinner during the upload. A null result shows a prompt and keeps the previous key
    // and URL; otherwise both are replaced together.
    suspend fun uploadStoreFrontImage(uri: Uri) {
        storeFrontUploading = true
        val uploaded = onUploadStoreFrontImage(uri)
        storeFrontUploading = false
        if (uploaded == null) {
            NcWeakPrompt.show("图片上传失败")
            return
        }
        localStoreFrontObjectKey = uploaded.objectKey
        localStoreFrontImageUrl = uploaded.fileUrl
    }

    // A null or blank file id counts as failure and leaves any earlier file id for the code in
    // place. The uploading marker is cleared on both paths, so the boxes accept clicks again.
    suspend fun uploadQualificationImage(uri: Uri, qualificationCode: String) {
        uploadingQualificationCode = qualificationCode
        val uploadedFileId = onUploadQualificationImage(uri)
        if (!uploadedFileId.isNullOrBlank()) {
            qualificationEntries[qualificationCode] = uploadedFileId
            uploadingQualificationCode = null
            return
        }
        NcWeakPrompt.show("图片上传失败")
        uploadingQualificationCode = null
    }

    Scaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white)) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both back controls pass the current draft, so the caller can keep the edits
                    // when this step is left.
                    Text(
                        text = "<",
                        fontSize = 18.sp,
                        color = NcColors.textPrimary,
                        modifier = Modifier.clickable { onNavigateBack(buildCurrentDraft()) },
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Shows "5/5".
                    Text(text = "$currentStep/$totalSteps", fontSize = 14.sp, color = NcColors.textSecondary)
                }
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth(),
                    color = SocialDesignTokens.PRIMARY600,
                )
            }
        },
        bottomBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(NcColors.white).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                OutlinedButton(
                    onClick = { onNavigateBack(buildCurrentDraft()) },
                    modifier = Modifier.weight(1f).height(48.dp),
                    shape = RoundedCornerShape(24.dp),
                ) { Text(text = "上一步", fontSize = 16.sp, color = NcColors.textPrimary) }
                // A failed submit shows its message; taps while one runs are ignored. The button is
                // disabled only while required qualifications are loading.
                Button(
                    onClick = {
                        if (!submitting) {
                            submitting = true
                            // The launch runs in the composition scope, so leaving the screen
                            // cancels the submit, and finally still resets the flag.
                            scope.launch {
                                try {
                                    // A null errorMessage shows no prompt.
                                    onSubmit(buildCurrentDraft()).errorMessage?.let { NcWeakPrompt.show(it) }
                                } finally {
                                    submitting = false
                                }
                            }
                        }
                    },
                    enabled = !qualificationLoading,
                    modifier = Modifier.weight(1f).height(48.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SocialDesignTokens.PRIMARY600,
                        disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.4f),
                    ),
                ) { Text(text = "提交审核", fontSize = 16.sp, color = NcColors.white) }
            }
        },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Category card: loading, error and empty-state lines, then one chip per loaded
            // category.
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = NcColors.white)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = "", fontSize = 16.sp, color = NcColors.textPrimary)
                    if (categoryLoading) {
                        Text(text = "正在获取经营品类...", fontSize = 12.sp, color = NcColors.textSecondary)
                    }
                    // The error line is shown only while the category list is empty. It doubles as
                    // a retry, since tapping it runs loadCategories again.
                    categoryLoadError?.takeIf { categories.isEmpty() }?.let { message ->
                        Text(
                            text = message,
                            fontSize = 12.sp,
                            color = NcColors.textSecondary,
                            modifier = Modifier.clickable { scope.launch { loadCategories() } },
                        )
                    }
                    // The empty-state line appears only when nothing is loading and there is no
                    // error, so it never shows beside the loading or error text.
                    if (categories.isEmpty() && !categoryLoading && categoryLoadError == null) {
                        Text(text = "当前暂无可选经营品类", fontSize = 12.sp, color = NcColors.textSecondary)
                    }
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        categories.forEach { category ->
                            val selected = category.value in selectedCategories
                            CategoryChip(category.title, selected) {
                                // Toggles by value: an unselected value is appended and a selected
                                // one removed, so the list holds no duplicates. Each change
                                // restarts the qualification effect.
                                selectedCategories = if (selected) selectedCategories - category.value else selectedCategories + category.value
                            }
                        }
                    }
                }
            }

            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = NcColors.white)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = "", fontSize = 16.sp, color = NcColors.textPrimary)
                    // Clicks are ignored while an upload runs; otherwise they open the storefront
                    // source sheet shown at the end of this function.
                    Box(
                        modifier = Modifier
                            .clickable { if (!storeFrontUploading) showStoreFrontSourceSheet = true }
                            .background(NcColors.pageBg, RoundedCornerShape(8.dp))
                            .border(1.dp, NcColors.border3, RoundedCornerShape(8.dp))
                            .size(80.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The box shows a spinner while uploading, a plus sign when no image URL
                        // is set, and an uploaded label otherwise.
                        if (storeFrontUploading) {
                            CircularProgressIndicator(strokeWidth = 2.dp)
                        } else if (localStoreFrontImageUrl.isBlank()) {
                            Text(text = "+", fontSize = 32.sp, color = NcColors.textSecondary)
                        } else {
                            Text(text = "已上传", fontSize = 12.sp, color = NcColors.textSecondary)
                        }
                    }
                    if (storeFrontUploading) Text(text = "门面图上传中...", fontSize = 12.sp, color = NcColors.textSecondary)
                }
            }

            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = NcColors.white)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = "所有资质", fontSize = 16.sp, color = NcColors.textPrimary)
                    if (qualificationLoading) {
                        Text(text = "正在获取待上传资质...", fontSize = 12.sp, color = NcColors.textSecondary)
                    }
                    // Tapping the error text retries the load with the current selection.
                    qualificationLoadError?.let { message ->
                        Text(
                            text = message,
                            fontSize = 12.sp,
                            color = NcColors.textSecondary,
                            modifier = Modifier.clickable {
                                scope.launch { loadRequiredQualifications(selectedCategories) }
                            },
                        )
                    }
                    if (dynamicRequiredQualifications.isEmpty() && !qualificationLoading && qualificationLoadError == null) {
                        Text(text = "当前暂无待上传资质", fontSize = 12.sp, color = NcColors.textSecondary)
                    }
                    // One row per requirement: its name, the selected categories it applies to,
                    // and an upload box.
                    dynamicRequiredQualifications.forEach { requirement ->
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(text = requirement.qualificationName, fontSize = 14.sp, color = NcColors.textPrimary)
                                // Uses the same applicability rule as draftUploadedQualifications
                                // but without the fallback, so the label line is hidden when no
                                // selected category matches.
                                val applicableCategories = draftBusinessCategories.filter {
                                    requirement.categoryIds.isEmpty() || requirement.categoryIds.contains(it.value)
                                }
                                if (applicableCategories.isNotEmpty()) {
                                    Text(
                                        text = applicableCategories.joinToString(separator = " / ") { it.title },
                                        fontSize = 12.sp,
                                        color = NcColors.textSecondary,
                                    )
                                }
                            }
                            // A missing code reads as "", which the box shows as not uploaded.
                            val fileId = qualificationEntries[requirement.qualificationCode].orEmpty()
                            Box(
                                modifier = Modifier
                                    .clickable {
                                        // Ignored while any qualification is uploading, not only
                                        // this one.
                                        if (uploadingQualificationCode == null) {
                                            qualificationSourceTarget = requirement.qualificationCode
                                        }
                                    }
                                    .background(NcColors.pageBg, RoundedCornerShape(8.dp))
                                    .border(1.dp, NcColors.border3, RoundedCornerShape(8.dp))
                                    .size(80.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (uploadingQualificationCode == requirement.qualificationCode) {
                                    CircularProgressIndicator(strokeWidth = 2.dp)
                                } else if (fileId.isBlank()) {
                                    Text(text = "+", fontSize = 32.sp, color = NcColors.textSecondary)
                                } else {
                                    Text(text = "已上传", fontSize = 12.sp, color = NcColors.textSecondary)
                                }
                            }
                        }
                    }
                }
            }

            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = NcColors.white)) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = "", fontSize = 16.sp, color = NcColors.textPrimary)
                    // Both fields write straight into the saveable local state that
                    // buildCurrentDraft reads.
                    CustomTextField(localStoreName, { localStoreName = it; }, "(必填)")
                    CustomTextFieldMultiLine(
                        localStoreDescription,
                        { localStoreDescription = it; },
                        "关于商家如何开展业务、产品魅力、有什么优势等等资讯(非必填)",
                        Modifier.fillMaxWidth().height(120.dp),
                    )
                }
            }

            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The checkbox value only goes into the draft.
                Checkbox(checked = localAgreed, onCheckedChange = { localAgreed = it })
                Text(
                    text = agreementText,
                    fontSize = 14.sp,
                    color = NcColors.textPrimary,
                    onTextLayout = { agreementLayout = it },
                    modifier = Modifier.pointerInput(agreementText, onAgreementClick) {
                        detectTapGestures { position ->
                            // A tap takes the annotation under the tapped character. Only an
                            // annotation that parses as an Int reaches onAgreementClick.
                            val offset = agreementLayout?.getOffsetForPosition(position) ?: return@detectTapGestures
                            val agreement = agreementText.getStringAnnotations("agreement", offset, offset).firstOrNull()
                            agreement?.item?.toIntOrNull()?.let(onAgreementClick)
                        }
                    },
                )
            }
        }
    }

    // Only onDismiss clears this flag here; onResult starts the storefront upload with the chosen
    // URI.
    if (showStoreFrontSourceSheet) {
        NcImageUploadSourceSheet(
            onDismiss = { showStoreFrontSourceSheet = false },
            onResult = { uri -> uploadStoreFrontImage(uri) },
            filePrefix = "store_front_",
            sectionSubtitle = "可直接拍照上传门头或店内环境照片，或从相册中选择已有图片",
            albumSubtitle = "适合上传已拍好的门头或店内环境照片",
            cameraSubtitle = "直接打开相机拍摄门头或店内环境照片",
            permissionNotice = ncCameraPermissionNotice(
                "门头环境照片拍照上传",
                "拍摄并上传企业实名认证所需的门头或店内环境照片",
            ),
        )
    }

    // The code is captured when the sheet opens. The target is cleared before the upload, so the
    // sheet closes at once while the upload still uses the captured code.
    qualificationSourceTarget?.let { qualificationCode ->
        val qualification = dynamicRequiredQualifications.firstOrNull { it.qualificationCode == qualificationCode }
        // The requirement may have vanished after a reload. In that case every text falls back to
        // generic qualification wording.
        NcImageUploadSourceSheet(
            onDismiss = { qualificationSourceTarget = null },
            onResult = { uri ->
                qualificationSourceTarget = null
                uploadQualificationImage(uri, qualificationCode)
            },
            filePrefix = "qualification_",
            sectionTitle = qualification?.qualificationName?.let { "上传$it" } ?: "上传资质图片",
            sectionSubtitle = qualification?.qualificationName?.let { "可直接拍照上传$it，或从相册中选择已有图片" }
                ?: "可直接拍照上传资质图片，或从相册中选择已有图片",
            albumSubtitle = qualification?.qualificationName?.let { "适合上传已拍好的$it" } ?: "适合上传已拍好的资质图片",
            cameraSubtitle = qualification?.qualificationName?.let { "直接打开相机拍摄$it" } ?: "直接打开相机拍摄资质图片",
            permissionNotice = qualification?.qualificationName?.let {
                ncCameraPermissionNotice("${it}拍照上传", "拍摄并上传企业实名认证所需的${it}照片")
            } ?: ncCameraPermissionNotice("资质材料拍照上传", "拍摄并上传企业实名认证所需的资质材料照片"),
        )
    }
}

/**
 * Selected chips get a primary fill, white text and a transparent border; unselected chips get a
 * white fill and a grey border. clickable comes before padding, so the whole padded chip responds
 * to taps.
 */
@Composable
internal fun CategoryChip(text: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .border(1.dp, if (selected) Color.Transparent else NcColors.border3, RoundedCornerShape(20.dp))
            .background(if (selected) SocialDesignTokens.PRIMARY600 else NcColors.white, RoundedCornerShape(20.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) { Text(text = text, fontSize = 13.sp, color = if (selected) Color.White else NcColors.textSecondary) }
}

@Composable
private fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    // The height is fixed at 48dp after the caller's modifier. The placeholder shows only while
    // the value is empty and is drawn beneath the inner text field.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.height(48.dp).background(NcColors.white, RoundedCornerShape(8.dp)),
        textStyle = TextStyle(fontSize = 14.sp, color = NcColors.textPrimary),
        singleLine = true,
        cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) Text(text = placeholder, fontSize = 14.sp, color = NcColors.textSecondary)
                innerTextField()
            }
        },
    )
}

@Composable
internal fun CustomTextFieldMultiLine(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    // Unlike the single-line field, the height comes from the caller's modifier, and the
    // placeholder sits top-start with 16dp padding on all sides.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(NcColors.white, RoundedCornerShape(8.dp)),
        textStyle = TextStyle(fontSize = 14.sp, color = NcColors.textPrimary, lineHeight = 20.sp),
        singleLine = false,
        cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.TopStart) {
                if (value.isEmpty()) Text(text = placeholder, fontSize = 14.sp, color = NcColors.textSecondary)
                innerTextField()
            }
        },
    )
}
