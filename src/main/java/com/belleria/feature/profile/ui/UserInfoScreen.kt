/*
 * Renders the profile editing page: an avatar card, a grouped card for nickname, gender and
 * birthday, and a card for the personal signature, each opening its own editor. Displayed values
 * come from ProfileViewModel.uiState and fall back to placeholder text when fields are missing.
 * Every editor saves through model.updateUserInfo and is shown only when a model is present. Sheet
 * visibility flags and the nickname and signature drafts live in remembered state in
 * UserInfoScreen, which passes the drafts down to ProfileTextEditSheet and receives edits back
 * through onValueChange.
 */
package com.belleria.feature.profile.ui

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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarShapeKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcDateTimePickerBottomSheet
import com.belleria.core.ui.components.NcDateTimePickerMode
import com.belleria.core.ui.components.NcDateTimePickerSelection
import com.belleria.core.ui.components.NcOnboardingGenderOption
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.text.committedText
import com.belleria.core.ui.text.limitTextFieldValue
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ProfileUiState
import com.belleria.feature.profile.ProfileViewModel
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Turns a stored birthday into a LocalDate for the picker. Null or blank input gives fallback.
 * Otherwise the trimmed text is cut to its first 10 characters, so "1990-05-12T08:00:00" becomes
 * "1990-05-12", and is parsed as an ISO date. Any parse failure, such as "12/05/1990", also yields
 * fallback instead of throwing.
 */
private fun birthdayRawToLocalDate(fallback: LocalDate, raw: String?): LocalDate {
    if (raw.isNullOrBlank()) return fallback
    val trimmed = raw.trim().take(10)
    return runCatching { LocalDate.parse(trimmed) }.getOrElse { fallback }
}

/**
 * Palette shared by the cards and sheets below; the page and sheet background comes from the
 * theme, while the rest are fixed ARGB colours.
 */
private val PageBg = NcColors.messagePageBg
private val CardBg = Color(0xFFFFFFFF)
private val LabelMuted = Color(0xFF64748B)
private val ValuePrimary = Color(0xFF0F172A)
private val HintMuted = Color(0xFF94A3B8)
private val ChevronTint = Color(0xFFCBD5E1)
private val Slate800 = Color(0xFF1E293B)
private val GroupDivider = Color(0xFFF1F5F9)

/**
 * Every parameter except onNavigateBack has a default. With model null, the screen renders from an
 * empty ProfileUiState, no refresh observer is registered, and none of the edit sheets or the
 * birthday picker can open.
 */
@Composable
fun UserInfoScreen(
    model: ProfileViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToAvatar: () -> Unit = {},
    onNicknameEdit: () -> Unit = {},
    onGenderEdit: () -> Unit = {},
    onBirthdayEdit: () -> Unit = {},
) {
    // Falls back to a flow holding a default ProfileUiState so the screen still composes without a
    // model; userInfo may be null, which every derived value below handles.
    val uiState by (model?.uiState ?: MutableStateFlow(ProfileUiState())).collectAsState()
    val userInfo = uiState.userInfo

    val lifecycleOwner = LocalLifecycleOwner.current
    // 每次回到页面时刷新用户信息
    DisposableEffect(lifecycleOwner, model) {
        // Without a model there is nothing to refresh, so the effect registers nothing and
        // disposes as a no-op.
        val viewModel = model ?: return@DisposableEffect onDispose {}
        // A lifecycle registry replays events up to the current state when an observer is added,
        // so this also fetches once on first entry, not only after returning to the page.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.fetchUserInfo()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed on dispose, and also when lifecycleOwner or model changes and
        // the effect restarts, so an old observer cannot keep calling fetchUserInfo on a replaced
        // model.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // A blank or missing memberId yields a null identity, so NcAvatar then receives only the
    // display name.
    val memberId = userInfo?.memberId?.trim().orEmpty()
    val myIdentity: AvatarIdentity? = if (memberId.isNotEmpty()) AvatarIdentity.Member(memberId) else null

    // Takes the first non-null of the three name fields even if it is blank; the placeholder is
    // used only when all three are null. The nickname sheet later turns this placeholder back into
    // an empty draft.
    val nickname = userInfo?.nickname
        ?: userInfo?.nickName
        ?: userInfo?.userName
        ?: "去设置"
    // Unlike nickname, blank names are skipped here, so the avatar always receives non-blank text;
    // the final fallback is a fixed generic name.
    val avatarDisplayName = userInfo?.nickname?.takeIf { it.isNotBlank() }
        ?: userInfo?.nickName?.takeIf { it.isNotBlank() }
        ?: userInfo?.userName?.takeIf { it.isNotBlank() }
        ?: "立方用户"
    val gender = userInfo?.gender
    // Accepts both numeric and letter gender codes, e.g. "2" and "F" both show as 女; null or any
    // other value shows 保密.
    val genderText = when (gender) {
        "1", "M" -> "男"
        "2", "F" -> "女"
        else -> "保密"
    }
    // A blank signature counts as missing and shows the placeholder, which ProfileEditNavCard then
    // draws in the muted hint colour.
    val desc = userInfo?.desc?.takeIf { it.isNotBlank() } ?: "去设置"
    val birthday = userInfo?.birthday
    // The birthday text is shown exactly as stored, without parsing; only the picker parses it.
    val birthdayDisplay = birthday ?: "去设置"
    // Remembered once, so the picker bounds and default stay fixed for as long as the screen stays
    // in composition, even if the day changes.
    val pickerNow = remember { LocalDate.now() }
    // The lower bound is January 1 of the year 120 years back: if pickerNow is in year Y, the
    // selectable years run from Y-120 to Y, matching yearRange below.
    val pickerMin = remember { LocalDate.of(pickerNow.year - 120, 1, 1) }
    // 没有可解析的生日时，日期选择器默认停在 18 年前。
    val birthdayDialogInitial = remember { pickerNow.minusYears(18) }

    // Each draft is re-seeded from userInfo when its sheet opens, so text left in a dismissed
    // sheet is discarded on the next open.
    var showBirthdayPicker by remember { mutableStateOf(false) }
    var showNicknameSheet by remember { mutableStateOf(false) }
    var showGenderSheet by remember { mutableStateOf(false) }
    var showBriefSheet by remember { mutableStateOf(false) }
    var nicknameDraft by remember { mutableStateOf("") }
    var briefDraft by remember { mutableStateOf("") }

    Scaffold(
        topBar = { NcTopBar("编辑资料", onNavigateBack, containerColor = PageBg, contentColor = NcColors.messageTitle) },
        containerColor = PageBg,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A tap anywhere across the full-width avatar card navigates away instead of opening a
            // sheet.
            ProfileEditAvatarCard(
                displayName = avatarDisplayName,
                identity = myIdentity,
                onClick = onNavigateToAvatar,
            )

            // The nickname draft is seeded without the placeholder and cut to 20 characters to
            // match the sheet's maxLength, so a placeholder name gives an empty draft. The
            // birthday tap is ignored without a model. The nickname and gender flags are set
            // regardless, but their sheets render only when model is non-null.
            ProfileEditGroupedProfileCard(
                nickname = nickname,
                genderText = genderText,
                birthday = birthdayDisplay,
                onNickname = {
                    nicknameDraft = nickname.takeIf { it != "去设置" }.orEmpty().take(20)
                    showNicknameSheet = true
                },
                onGender = {
                    showGenderSheet = true
                },
                onBirthday = {
                    if (model != null) showBirthdayPicker = true
                },
            )

            // The draft comes from the raw desc, not the display value, so the placeholder never
            // becomes editable text; it is cut to 50 characters to match the sheet limit.
            ProfileEditNavCard(
                title = "个性签名",
                value = desc,
                lines = 2,
                weight = FontWeight.Normal,
                onClick = {
                    briefDraft = userInfo?.desc.orEmpty().take(50)
                    showBriefSheet = true
                },
            )

            // Adds extra bottom space after the last card, on top of the column's vertical
            // padding.
            Spacer(Modifier.height(8.dp))
        }
    }

    // On save, the text is trimmed and blank input is rejected with a prompt while the sheet stays
    // open. Otherwise the trimmed nickname goes as the first updateUserInfo argument, and the
    // sheet closes only when that call invokes its callback.
    if (showNicknameSheet && model != null) {
        ProfileTextEditSheet(
            title = "编辑昵称",
            value = nicknameDraft,
            placeholder = "请输入昵称",
            maxLength = 20,
            singleLine = true,
            onValueChange = { nicknameDraft = it },
            onDismiss = { showNicknameSheet = false },
            onSave = { value ->
                val trimmed = value.trim()
                if (trimmed.isBlank()) {
                    NcWeakPrompt.show("请输入昵称")
                    return@ProfileTextEditSheet
                }
                model.updateUserInfo(trimmed, null, null, null) {
                    showNicknameSheet = false
                }
            },
        )
    }

    // The raw gender is passed so the sheet can highlight the current choice. A pick is sent as
    // the third updateUserInfo argument, and the sheet closes only from that callback or a
    // dismiss.
    if (showGenderSheet && model != null) {
        ProfileGenderEditSheet(
            gender = gender,
            onDismiss = { showGenderSheet = false },
            onPick = { picked ->
                model.updateUserInfo(null, null, picked, null) {
                    showGenderSheet = false
                }
            },
        )
    }

    // The signature is saved untrimmed and may be empty. It is passed as the fifth argument and
    // cut to 50 characters again, and a success prompt is shown inside the callback before the
    // sheet closes.
    if (showBriefSheet && model != null) {
        ProfileTextEditSheet(
            title = "编辑个性签名",
            value = briefDraft,
            placeholder = "请输入简介",
            maxLength = 50,
            singleLine = false,
            onValueChange = { briefDraft = it },
            onDismiss = { showBriefSheet = false },
            onSave = { value ->
                model.updateUserInfo(null, null, null, null, value.take(50)) {
                    NcWeakPrompt.show("保存成功")
                    showBriefSheet = false
                }
            },
        )
    }

    // Unlike the text sheets, the picker closes before the update starts, and the chosen date is
    // sent in ISO form such as 1990-05-12 as the fourth argument. The initial selection is the
    // parsed stored birthday, or 18 years before pickerNow when it is missing or unparseable.
    if (showBirthdayPicker && model != null) {
        // 可选范围：120 年前的 1 月 1 日至今天。
        NcDateTimePickerBottomSheet(
            onDismiss = { showBirthdayPicker = false },
            onConfirm = { picked ->
                showBirthdayPicker = false
                model.updateUserInfo(null, null, null, picked.toLocalDate().toString()) { }
            },
            title = "选择生日",
            mode = NcDateTimePickerMode.DATE,
            initialSelection = NcDateTimePickerSelection.from(
                birthdayRawToLocalDate(birthdayDialogInitial, userInfo?.birthday),
            ),
            minSelection = NcDateTimePickerSelection.from(pickerMin),
            maxSelection = NcDateTimePickerSelection.from(pickerNow),
            yearRange = pickerMin.year..pickerNow.year,
        )
    }
}

/**
 * A bottom sheet with one text field, used for both the nickname and the signature. The caller's
 * value is the source of truth. The sheet keeps a TextFieldValue copy for caret and composition,
 * clamps input to maxLength, reports committed text up through onValueChange and hands committed
 * text to onSave.
 */
@Composable
private fun ProfileTextEditSheet(
    title: String,
    value: String,
    placeholder: String,
    maxLength: Int,
    singleLine: Boolean,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // The initial caret sits after the last character, so typing appends.
    var editField by remember {
        mutableStateOf(TextFieldValue(text = value, selection = TextRange(value.length)))
    }
    // Resyncs the local field only when the caller's value differs from what the field has
    // committed, e.g. when the draft is re-seeded. Skipping equal values keeps the caret and any
    // in-progress input from being reset each time an edit is echoed back.
    LaunchedEffect(value) {
        if (editField.committedText() != value) {
            editField = TextFieldValue(text = value, selection = TextRange(value.length))
        }
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = PageBg,
    ) {
        // The fixed height and the weighted spacer keep the save button at the bottom, and
        // imePadding shrinks the usable space when the keyboard shows, so the button stays above
        // it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (singleLine) 340.dp else 390.dp)
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(title, color = ValuePrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            // Each change is first clamped by limitTextFieldValue to maxLength, stored locally,
            // then reported upward as committed text. The trailing counter shows the committed
            // length against maxLength, e.g. 7/20. Multi-line mode gets a fixed 120dp height and
            // up to 5 lines.
            TextField(
                value = editField,
                onValueChange = { incoming ->
                    val next = limitTextFieldValue(incoming, maxLength)
                    editField = next
                    onValueChange(next.committedText())
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (singleLine) Modifier else Modifier.height(120.dp)),
                placeholder = {
                    Text(
                        placeholder,
                        color = HintMuted,
                        fontSize = 14.sp,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                },
                trailingIcon = {
                    Text(
                        "${editField.committedText().length}/$maxLength",
                        color = HintMuted,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(end = 8.dp),
                    )
                },
                singleLine = singleLine,
                maxLines = if (singleLine) 1 else 5,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    disabledContainerColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            Spacer(Modifier.weight(1f))
            // In single-line use, the button is disabled while the caller's draft is blank after
            // trimming; multi-line content can always be saved, even when empty.
            NcPrimaryActionButton(
                text = "保存",
                onClick = { onSave(editField.committedText()) },
                modifier = Modifier.fillMaxWidth(),
                enabled = if (singleLine) value.trim().isNotEmpty() else true,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun ProfileGenderEditSheet(
    gender: String?,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
) {
    // Normalises case and whitespace, so codes like " male " or "2" map to M or F; anything else
    // leaves both options unselected.
    val mode = when (gender?.trim()?.uppercase()) {
        "1", "M", "MALE" -> "M"
        "2", "F", "FEMALE" -> "F"
        else -> ""
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = PageBg,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 40.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("选择性别", color = ValuePrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(36.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                // Each option always sends the letter code, never the numeric form, and the sheet
                // offers no way to clear the value.
                NcOnboardingGenderOption("男", mode == "M", isMale = true, onClick = { onPick("M") })
                NcOnboardingGenderOption("女", mode == "F", isMale = false, onClick = { onPick("F") })
            }
        }
    }
}

/**
 * A circular avatar with a camera badge; the outer full-width Box is the tap target.
 */
@Composable
private fun ProfileEditAvatarCard(
    displayName: String,
    identity: AvatarIdentity?,
    onClick: () -> Unit,
) {
    // The same colour is used for the clipped circle and for NcAvatar's background, so any area
    // the avatar leaves uncovered blends in.
    val avatarBackground = Color(0xFFBFEFF5)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .padding(top = 20.dp, bottom = 8.dp)
                .size(88.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .clip(CircleShape)
                    .background(avatarBackground),
                contentAlignment = Alignment.Center,
            ) {
                NcAvatar(
                    name = displayName,
                    kind = NcAvatarKind.USER,
                    identity = identity,
                    size = NcAvatarSize.GRID,
                    diameter = 88.dp,
                    shapeKind = NcAvatarShapeKind.CIRCLE,
                    borderStyle = NcAvatarBorderStyle.NONE,
                    backgroundColor = avatarBackground,
                )
            }
            // Aligned to the bottom-end of the 88dp box and pushed 2dp outward, so the badge
            // overlaps the avatar's edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 2.dp, y = 2.dp)
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(Slate800),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.PhotoCamera,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(12.dp),
                )
            }
        }
    }
}

/**
 * Three tappable rows in one card, separated by dividers inset 20dp so they line up with the rows'
 * horizontal padding.
 */
@Composable
private fun ProfileEditGroupedProfileCard(
    nickname: String,
    genderText: String,
    birthday: String,
    onNickname: () -> Unit,
    onGender: () -> Unit,
    onBirthday: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = CardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(Modifier.fillMaxWidth()) {
            ProfileEditGroupedRow(
                label = "昵称",
                value = nickname,
                onClick = onNickname,
            )
            HorizontalDivider(
                modifier = Modifier.padding(start = 20.dp),
                color = GroupDivider,
            )
            ProfileEditGroupedRow(
                label = "性别",
                value = genderText,
                onClick = onGender,
            )
            HorizontalDivider(
                modifier = Modifier.padding(start = 20.dp),
                color = GroupDivider,
            )
            ProfileEditGroupedRow(
                label = "生日",
                value = birthday,
                onClick = onBirthday,
            )
        }
    }
}

/**
 * The label sits on the left, the value is right-aligned in the remaining width and ellipsized
 * past lines, and a chevron ends the row. The whole row, padding included, is clickable because
 * clickable comes before padding.
 */
@Composable
private fun ProfileEditGroupedRow(
    label: String,
    value: String,
    onClick: () -> Unit,
    lines: Int = 1,
    valueColor: Color = ValuePrimary,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = LabelMuted,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
        Text(
            text = value,
            color = valueColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = lines,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.End,
        )
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = ChevronTint,
            modifier = Modifier.size(20.dp),
        )
    }
}

/**
 * The whole card is the tap target, with a small title above a value that can wrap up to lines.
 */
@Composable
private fun ProfileEditNavCard(
    title: String,
    value: String,
    onClick: () -> Unit,
    lines: Int = 1,
    weight: FontWeight = FontWeight.Bold,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = CardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = LabelMuted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                // The placeholder and blank values are drawn in the hint colour, so unset fields
                // look different from real data.
                Text(
                    text = value,
                    color = if (value == "去设置" || value.isBlank()) HintMuted else ValuePrimary,
                    fontSize = 14.sp,
                    fontWeight = weight,
                    maxLines = lines,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = ChevronTint,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
