/*
 * Shows a form for creating a new invoice record or editing an existing one, backed by an optional
 * InvoiceViewModel whose uiState flow is collected here. When invoiceId is null the local fields
 * are reset and the form counts as initialized; otherwise fetchDetail is requested, and a second
 * effect copies the loaded detail into the fields once, and only if its id matches. The same
 * MutableState objects are handed to the input composables and to the bottom bar, so what the user
 * types is what the bar reads. A save success navigates back, and each non-blank error is shown as
 * a weak prompt and then cleared on the view model.
 */
package com.belleria.feature.profile.ui.invoice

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcIcon
import com.belleria.core.ui.components.NcSelectionMark
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.ncSocialSkySwitchColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.InvoiceUiState
import com.belleria.feature.profile.InvoiceViewModel

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Colours and shape shared by the page background, the top bar and both form cards.
 */
private val PageBg = NcColors.messagePageBg
private val TopDivider = Color(0xFFF1F5F9)
private val FormCardShape = RoundedCornerShape(16.dp)
private val FormCardBg = NcColors.messageCardBg

/**
 * With a null viewModel the screen reads a default InvoiceUiState that never changes, and the
 * fetch and clear calls are skipped through the safe calls.
 */
@Composable
fun InvoiceEditScreen(
    viewModel: InvoiceViewModel? = null,
    invoiceId: Long? = null,
    onNavigateBack: () -> Unit,
) {
    // Each field is kept both as a MutableState object and as a delegated var. The object is what
    // child fields and the bottom bar receive, so their reads and writes hit the same value this
    // screen reads. Type and kind start at 1.
    val typeState = remember { mutableStateOf(1) }
    var type by typeState
    val kindState = remember { mutableStateOf(1) }
    var kind by kindState
    val titleState = remember { mutableStateOf("") }
    var title by titleState
    val taxNoState = remember { mutableStateOf("") }
    var taxNo by taxNoState
    val bankState = remember { mutableStateOf("") }
    var bank by bankState
    val accountState = remember { mutableStateOf("") }
    var account by accountState
    val addressState = remember { mutableStateOf("") }
    var address by addressState
    val phoneState = remember { mutableStateOf("") }
    var phone by phoneState
    val isDefaultState = remember { mutableStateOf(false) }
    var isDefault by isDefaultState
    // Purely local UI state that is not passed to the bottom bar; it starts collapsed even when a
    // loaded record has bank, account or address values.
    var optionalExpanded by remember { mutableStateOf(false) }

    // The fallback flow is remembered so collectAsState receives the same flow instance on every
    // recomposition instead of resubscribing to a new one.
    val emptyState = remember {
        MutableStateFlow(
            InvoiceUiState()
        )
    }
    // The State holder is kept as well as the delegated value because the bottom bar takes the
    // holder itself.
    val uiStateHolder = (viewModel?.uiState ?: emptyState).collectAsState()
    val uiState by uiStateHolder

    // 仅在 invoiceId 变化时重置，避免覆盖用户已输入内容
    var initialized by remember(invoiceId) { mutableStateOf(false) }

    val scroll = rememberScrollState()

    // Runs on first composition and again whenever invoiceId changes. In edit mode it only
    // requests the detail, leaving initialized false until a matching record arrives. In create
    // mode it clears every field and marks the form initialized.
    LaunchedEffect(invoiceId) {
        if (invoiceId != null) {
            viewModel?.fetchDetail(invoiceId)
        } else {
            type = 1
            kind = 1
            title = ""
            taxNo = ""
            bank = ""
            account = ""
            address = ""
            phone = ""
            isDefault = false
            initialized = true
        }
    }

    // Re-runs each time a new detail object arrives. The id may come as a number or a string: 42
    // or "42" both become 42L, while "abc" gives null and the effect stops. A leftover detail for
    // another record (id 7 while editing 42) is ignored. Once initialized is true, later detail
    // emissions no longer overwrite what the user has typed.
    LaunchedEffect(uiState.detail, invoiceId) {
        val expectedId = invoiceId ?: return@LaunchedEffect
        val d = uiState.detail ?: return@LaunchedEffect
        val loadedId = when (val v = d.id) {
            is Number -> v.toLong()
            else -> v?.toString()?.toLongOrNull()
        } ?: return@LaunchedEffect
        if (loadedId != expectedId) return@LaunchedEffect
        if (!initialized) {
            // Missing values fall back to defaults: type and kind become 1, and text fields become
            // empty. isDefault is true only when the stored value is exactly 1, so 0 or null give
            // false.
            type = d.type ?: 1
            kind = d.kind ?: 1
            title = d.title ?: ""
            taxNo = d.taxNo ?: ""
            bank = d.bank ?: ""
            account = d.account ?: ""
            address = d.address ?: ""
            phone = d.phone ?: ""
            isDefault = d.isDefault == 1
            initialized = true
        }
    }

    // Keyed on the boolean, so the effect fires when saveSuccess changes, and navigates back only
    // when the new value is true.
    LaunchedEffect(uiState.saveSuccess) {
        if (uiState.saveSuccess) onNavigateBack()
    }

    val weakMessage = uiState.error
    // Keyed on the message text, so it reruns only when the text changes; null or blank messages
    // show nothing.
    LaunchedEffect(weakMessage) {
        if (!weakMessage.isNullOrBlank()) {
            NcWeakPrompt.show(weakMessage)
            viewModel?.clearError()
        }
    }

    Scaffold(
        containerColor = PageBg,
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(PageBg)) {
                // The title switches between the create and edit wording based solely on whether
                // invoiceId is null.
                NcTopBar(
                    title = if (invoiceId == null) "新增发票" else "编辑发票",
                    onBack = onNavigateBack,
                    backgroundColor = PageBg,
                    titleColor = NcColors.messageTitle,
                )
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = TopDivider,
                )
            }
        },
        bottomBar = {
            InvoiceEditBottomBar(
                viewModel, invoiceId, onNavigateBack, uiStateHolder,
                titleState, typeState, taxNoState, phoneState, kindState, bankState, accountState, addressState, isDefaultState,
            )()
        },
    ) { innerPadding ->
        if (uiState.loading && uiState.detail == null && invoiceId != null) {
            // A full-screen spinner replaces the form only in edit mode while loading with no
            // detail yet. Returning early keeps the empty form from being shown before the record
            // fills it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
            }
            return@Scaffold
        }

        // innerPadding keeps the scrolling form clear of the top and bottom bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .verticalScroll(scroll),
        ) {
            Spacer(Modifier.height(8.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(FormCardShape)
                    .background(FormCardBg),
            ) {
                // InvoiceTypeSelector returns a composable that is invoked immediately; it writes
                // the chosen value into typeState.
                FormItem(label = "发票类型", required = true) {
                InvoiceTypeSelector(typeState)()
                }
                HorizontalDivider(thickness = 1.dp, color = TopDivider)

                // Kind and tax number rows appear only for type 1. Their values stay in state
                // while hidden, so switching the type away and back shows them again unchanged.
                if (type == 1) {
                    FormItem(label = "发票种类", required = true) {
                        InvoiceTypeRow(kindState)
                    }
                    HorizontalDivider(thickness = 1.dp, color = TopDivider)
                }

                FormItem(label = "发票抬头", required = true) {
                    InvoiceTitleField(titleState)
                }
                HorizontalDivider(thickness = 1.dp, color = TopDivider)

                if (type == 1) {
                    FormItem(label = "纳税号", required = true) {
                        TaxNoField(taxNoState)
                    }
                    HorizontalDivider(thickness = 1.dp, color = TopDivider)
                }

                FormItem(label = "电话", required = true) {
                    PhoneField(phoneState)
                }
                HorizontalDivider(thickness = 1.dp, color = TopDivider)

                // Collapsing hides these rows but keeps whatever was entered in bank, account and
                // address.
                if (optionalExpanded) {
                    FormItem(label = "开户行") {
                        BankField(bankState)
                    }
                    HorizontalDivider(thickness = 1.dp, color = TopDivider)

                    FormItem(label = "账号") {
                        AccountInputField(accountState)()
                    }
                    HorizontalDivider(thickness = 1.dp, color = TopDivider)

                    FormItem(label = "地址") {
                        AddressInputField(addressState)()
                    }
                    HorizontalDivider(thickness = 1.dp, color = TopDivider)
                }

                // The whole row toggles the optional section. The chevron is rotated 180 degrees
                // while expanded, and the label switches between the collapse and expand wording.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { optionalExpanded = !optionalExpanded }
                        .padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = if (optionalExpanded) "收起选填项" else "展开选填项",
                        color = SocialDesignTokens.PRIMARY600,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(2.dp))
                    NcIcon(
                        name = "static/profile-source/chevron-down.svg",
                        modifier = Modifier
                            .size(14.dp)
                            .rotate(if (optionalExpanded) 180f else 0f),
                        tint = SocialDesignTokens.PRIMARY600,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(FormCardShape)
                    .background(FormCardBg),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "设为默认",
                        color = NcColors.messageTitle,
                        fontSize = 14.sp,
                    )
                    // The switch writes straight into the shared isDefault state, which the bottom
                    // bar also holds.
                    Switch(
                        checked = isDefault,
                        onCheckedChange = { isDefault = it },
                        colors = ncSocialSkySwitchColors(),
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Lays out one labelled row with a minimum height of 50dp: a fixed 88dp label column, prefixed
 * with a red asterisk when required, and the content filling the remaining width through
 * weight(1f).
 */
@Composable
private fun FormItem(
    label: String,
    required: Boolean = false,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.width(88.dp),
            verticalAlignment = Alignment.Top,
        ) {
            if (required) {
                Text(
                    text = "*",
                    color = Color(0xFFEF4444),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(end = 4.dp),
                )
            }
            Text(
                text = label,
                color = NcColors.messageSubtitle,
                fontSize = 14.sp,
            )
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}

/**
 * A single-line TextField whose container and indicator colours are transparent, so it sits flush
 * on the card background. Text uses the title colour and the placeholder the meta colour.
 */
@Composable
internal fun InvoicePlainTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
) {
    val colors = TextFieldDefaults.colors(
        focusedTextColor = NcColors.messageTitle,
        unfocusedTextColor = NcColors.messageTitle,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    TextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
        placeholder = {
            Text(text = placeholder, color = NcColors.messageMeta, fontSize = 14.sp)
        },
        colors = colors,
    )
}

/**
 * The click target is the whole row, so tapping either the selection mark or its text calls
 * onClick.
 */
@Composable
internal fun InvoiceRadioOption(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcSelectionMark(
            selected = selected
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = text,
            color = NcColors.messageTitle,
            fontSize = 14.sp,
        )
    }
}
