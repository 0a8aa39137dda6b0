/*
 * Renders a phone-number login screen in Compose with two steps: a phone step where an 11-digit
 * number is entered and a code is requested, and a code step where a 6-digit SMS code is typed and
 * submitted as soon as it is complete. When channel is non-null, the header asks the user to bind
 * a phone to a third-party account, and the agreement footer, the other-login link and the WeChat
 * entry are not shown. Shared data comes from AuthViewModel.uiState when a view model is passed,
 * and from a fixed fallback otherwise; the step, code, cooldown and agreement flags live in
 * remembered Compose state. Requesting a code and tapping WeChat both go through
 * requirePrivacyAgreement, which either runs the action at once or holds it until
 * LoginUserAgreementConsentOverlay confirms. The screen also reconfigures the host window:
 * edge-to-edge drawing, transparent bars, and a soft input mode that is restored on dispose.
 */
package com.belleria.feature.auth.ui.login

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcRadius
import com.belleria.feature.auth.AuthUiState
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.MainlandChinaMobilePhone
import com.belleria.feature.auth.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

private const val SHOW_ONE_TAP_PHONE_LOGIN = false

/**
 * Keeps every character for which Char.isDigit is true, so separators and a leading plus sign are
 * dropped, for example "138 0013-8000" becomes "13800138000". Empty or digit-free input gives an
 * empty string. Both the phone field and the code field use it before they cap the length.
 */
internal fun normalizedPhoneDigits(raw: String): String = raw.filter { it.isDigit() }

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity. It returns null
 * when the chain ends at a context that is neither, and in that case the window effects below do
 * nothing.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * 手机号 + 短信验证码登录页；[channel] 非空时为第三方账号登录后绑定手机号。
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun LoginByPhoneScreen(
    viewModel: AuthViewModel? = null,
    onBack: () -> Unit = {},
    onCancel: () -> Unit = {},
    onTab: (Int) -> Unit = {},
    onWeChatLogin: (String) -> Unit = {},
    onWeChatError: (String) -> Unit = {},
    channel: String? = null,
    initialPhone: String? = null,
    onLoginSuccess: () -> Unit = {},
    bindPhoneAuthId: String? = null,
) {
    // Built again on every composition. It serves only as the initial value, and as the seed of
    // the remembered flow when there is no view model. That flow is never written, so without a
    // view model toast, error and smsSending keep their defaults.
    val fallbackState = AuthUiState()
    val state = (viewModel?.uiState ?: remember { MutableStateFlow(fallbackState) })
        .collectAsState(initial = fallbackState).value
    // Always written by onPhoneChange, but shown only when viewModel is null; with a view model
    // the field reads state.phone instead.
    var localPhone by remember { mutableStateOf("") }
    val powerInteraction = remember { MutableInteractionSource() }
    // Focus of the phone field, collected from the same interaction source given to that field. It
    // switches the field border between the accent and muted colours.
    val phoneFocused by powerInteraction.collectIsFocusedAsState()
    val phoneFocus = remember { FocusRequester() }
    val codeFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Switches between the phone step and the code step. It drives the header text, the
    // AnimatedContent body, the back handler, code-field focus and whether the footer is shown.
    var smsStep by remember { mutableStateOf(false) }
    // The number the current code step was entered for. It is shown after "+86" in the header and
    // compared with the field to decide whether a running cooldown lets the user return without a
    // new send.
    var smsPhone by remember { mutableStateOf("") }
    var smsDigits by remember { mutableStateOf("") }
    // Seconds left before another code can be requested. It is set to 60 after a send and counted
    // down by the LaunchedEffect keyed on it.
    var cooldown by remember { mutableStateOf(0) }
    // Agreement flag shared by the footer checkbox and the consent overlay; once true, gated
    // actions run without the overlay.
    var oneStepExtraAgree by remember { mutableStateOf(false) }
    var showAgreementSheet by remember { mutableStateOf(false) }
    // Action parked by requirePrivacyAgreement until the overlay is confirmed or dismissed.
    var pendingAfterOneStepAgree by remember { mutableStateOf<(() -> Unit)?>(null) }

    // 未同意协议时先记下待执行操作并弹出协议确认
    fun requirePrivacyAgreement(action: () -> Unit) {
        // Already agreed: run the action immediately and leave the overlay and pending slot
        // untouched.
        if (oneStepExtraAgree) {
            action()
            return
        }
        // Only the latest action is kept; a second gated tap while the overlay is open replaces
        // the first.
        pendingAfterOneStepAgree = action
        showAgreementSheet = true
    }

    // The flag is set before the pending action runs, so an action that calls
    // requirePrivacyAgreement again goes straight through. The slot is cleared afterwards so the
    // action cannot run twice.
    fun confirmPrivacyAgreement() {
        oneStepExtraAgree = true
        showAgreementSheet = false
        pendingAfterOneStepAgree?.invoke()
        pendingAfterOneStepAgree = null
    }

    // Closing the overlay without agreeing drops the parked action and leaves oneStepExtraAgree
    // unchanged.
    fun dismissPrivacyAgreementSheet() {
        showAgreementSheet = false
        pendingAfterOneStepAgree = null
    }

    val phoneDigits = if (viewModel != null) state.phone else localPhone
    // Remembered per viewModel instance, so the field keeps one lambda across recompositions.
    // Input is reduced to digits and cut to the first 11, then written locally and forwarded to
    // the view model when present.
    val onPhoneChange = remember(viewModel) {
        { raw: String ->
            val d = normalizedPhoneDigits(raw).take(11)
            localPhone = d
            if (viewModel != null) viewModel.onPhoneChange(d)
        }
    }

    // Prefills the field on first composition and again whenever initialPhone changes; a null
    // value leaves the field as it is.
    LaunchedEffect(initialPhone) {
        if (initialPhone != null) onPhoneChange(initialPhone)
    }

    // Shows each toast once, then asks the view model to clear it. The key then changes to null,
    // the effect restarts and returns early, so a later identical message can trigger it again.
    // Without a view model nothing is cleared.
    LaunchedEffect(state.toastMessage) {
        val t = state.toastMessage ?: return@LaunchedEffect
        NcWeakPrompt.show(t)
        viewModel?.clearToastMessage()
    }

    // Same show-then-clear cycle as the toast effect, applied to state.error.
    LaunchedEffect(state.error) {
        val msg = state.error ?: return@LaunchedEffect
        NcWeakPrompt.show(msg)
        viewModel?.clearError()
    }

    // 每次 cooldown 变化都会重启，一次只递减一秒
    LaunchedEffect(cooldown) {
        // Each run waits one second and decrements, which changes the key and relaunches the
        // effect, so 60 reaches 0 after about 60 runs. Writing 60 while a delay is pending cancels
        // that run and starts a fresh count.
        if (cooldown > 0) {
            delay(1000)
            cooldown -= 1
        }
    }

    // On entering the code step, focus moves to the code field so typing can begin at once.
    LaunchedEffect(smsStep) {
        if (smsStep) codeFocus.requestFocus()
    }

    // Active only on the code step, so system back returns to the phone step and clears the typed
    // code. The cooldown keeps running, so coming back with the same number skips a new send.
    BackHandler(enabled = smsStep) {
        smsStep = false
        smsDigits = ""
    }

    val insets = WindowInsets.Companion
    val pageScroll = rememberScrollState()
    // Keyboard height in pixels from the IME insets. Any positive value counts as visible and
    // hides the WeChat entry below.
    val keyboardBottomPx = insets.ime.getBottom(LocalDensity.current)
    val keyboardVisible = keyboardBottomPx > 0
    val view = LocalView.current

    // Sets SOFT_INPUT_ADJUST_NOTHING so the window neither resizes nor pans for the keyboard; the
    // imePadding on the content column takes over that job. The prior mode is captured first and
    // put back on dispose, or when the view key changes.
    DisposableEffect(view) {
        val activity = view.context.findActivity()
        val window = activity?.window
        val previousSoftInputMode = window?.attributes?.softInputMode
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        onDispose {
            if (window != null && previousSoftInputMode != null) {
                window.setSoftInputMode(previousSoftInputMode)
            }
        }
    }

    // Runs after every successful recomposition and makes the window edge-to-edge with transparent
    // system bars. Contrast enforcement is switched off only on API 29 and above, where those
    // properties exist. Light appearance selects dark bar icons over the light page header. None
    // of this is reverted when the screen leaves.
    SideEffect {
        val activity = view.context.findActivity()
        activity?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isStatusBarContrastEnforced = false
                window.isNavigationBarContrastEnforced = false
            }
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
            val ic = WindowCompat.getInsetsController(window, view)
            ic.isAppearanceLightStatusBars = true
            ic.isAppearanceLightNavigationBars = true
        }
    }


    // Children are layered in order: the background, then the page column, then the consent
    // overlay drawn last on top of everything.
    Box(Modifier.fillMaxSize()) {
        PhoneLoginPageBackground()

        Column(Modifier.fillMaxSize()) {
            // Reserves the status bar height plus a 44dp top band, since the window now draws
            // behind the status bar.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .height(44.dp)
            )

            // imePadding shrinks this column by the keyboard height, so the content and the WeChat
            // row stay above the keyboard while the window itself is not adjusted.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .imePadding(),
            ) {
                // Takes all the height left above the WeChat row and scrolls when the keyboard
                // leaves too little room.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(pageScroll)
                        .padding(horizontal = 25.dp),
                ) {
                    Spacer(Modifier.height(40.dp))

                    // A null channel means plain phone login, with either the welcome text or the
                    // code-sent header depending on smsStep. Any non-null channel shows the
                    // account-binding header for both steps.
                    if (channel == null) {
                        if (!smsStep) {
                            Column(
                                verticalArrangement = Arrangement.spacedBy(5.dp),
                            ) {
                                Text(
                                    text = "Hello!",
                                    fontSize = 24.sp,
                                    color = LoginScreenColors.headline,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 36.sp,
                                )
                                Text(
                                    text = "欢迎使用星桥",
                                    fontSize = 24.sp,
                                    color = LoginScreenColors.headline,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 36.sp,
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "未注册的手机号将自动注册",
                                fontSize = 14.sp,
                                color = LoginScreenColors.muted,
                            )
                        }
                        else{
                            // Recomputed only when smsPhone changes; the header shows the number
                            // the code was sent to, not the live field value.
                            val digits = remember(smsPhone) { MainlandChinaMobilePhone.digitsOnly(smsPhone) }
                            Column(
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                Text(
                                    text = "输入验证码",
                                    fontSize = 24.sp,
                                    color = LoginScreenColors.headline,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 36.sp,
                                )
                                Text(
                                    text = "验证码已通过短信发送至：",
                                    fontSize = 14.sp,
                                    color = LoginScreenColors.muted,
                                )
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    Text(
                                        text = "+86 $digits",
                                        fontSize = 14.sp,
                                        color = LoginScreenColors.headline,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // Tapping this does the same as system back on the code step:
                                    // return to the phone step with the code cleared.
                                    Text(
                                        text = "修改",
                                        fontSize = 14.sp,
                                        color = LoginScreenColors.phoneLoginAccent,
                                        modifier = Modifier.clickable {
                                            smsStep = false
                                            smsDigits = ""
                                        },
                                    )
                                }
                            }

                        }

                    } else {
                        // channel = 1 微信
                        // channel = 2 苹果
                        // channel = 3 华为
                        Column(
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // 第一行：双图标交错，居中显示
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // 第一个图标
                                val firstIcon = when (channel) {
                                    "1" -> "https://cdn.example/miniprogram/assets/images/app-login-01121358-01.png"
                                    "2" -> "https://cdn.example/miniprogram/assets/images/app-login-20260126-02.png"
                                    "3" -> "https://cdn.example/miniprogram/assets/images/app-login-01091357-01.png"
                                    else -> ""
                                }
                                NcImage(
                                    url = firstIcon,
                                    modifier = Modifier.size(54.dp) // 宽高一致
                                )

                                // 中间连接图标
                                Spacer(Modifier.width(20.dp))
                                NcImage(
                                    url = "https://cdn.example/miniprogram/assets/images/app-login-01121358-02.png",
                                    modifier = Modifier.size(20.dp)
                                )
                                Spacer(Modifier.width(20.dp))

                                // 第二个图标
                                val secondIcon = "https://cdn.example/miniprogram/assets/images/logo_288.png"
                                NcImage(
                                    url = secondIcon,
                                    modifier = Modifier.size(54.dp) // 同级同尺寸
                                )
                            }

                            // 第二行：提示文案
                            val content = when (channel) {
                                "1" -> "微信"
                                "2" -> "苹果"
                                "3" -> "华为"
                                else -> ""
                            }
                            Text(
                                text = "您正在使用${content}账号登录星桥，请先绑定手机号",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                color = LoginScreenColors.label,
                            )
                        }


                    }

                    Spacer(Modifier.height(48.dp))

                    // Shared rounded shape used to clip and border the fields and the send button.
                    val round = NcRadius.round
                    val smsSending = state.smsSending
                    // Animates the swap between the two step bodies. Moving to the code step, the
                    // new body fades in from w/6 to the right while the old one leaves w/8 to the
                    // left; going back mirrors both directions. For a 360px width that is a 60px
                    // entry offset and a 45px exit offset, over 260ms in and 180ms out.
                    AnimatedContent(
                        targetState = smsStep,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(Alignment.Top),
                        transitionSpec = {
                            val enterOffset: (Int) -> Int =
                                if (targetState) { w -> w / 6 } else { w -> -w / 6 }
                            val exitOffset: (Int) -> Int =
                                if (targetState) { w -> -w / 8 } else { w -> w / 8 }
                            (fadeIn(tween(260, easing = FastOutSlowInEasing)) +
                                slideInHorizontally(tween(260, easing = FastOutSlowInEasing), enterOffset)) togetherWith
                                (fadeOut(tween(180, easing = FastOutSlowInEasing)) +
                                    slideOutHorizontally(tween(180, easing = FastOutSlowInEasing), exitOffset))
                        },
                        label = "login_phone_sms_step_transition",
                    ) { isCodeStep ->
                        if (!isCodeStep) {
                            // Phone step body: the number field and the send-code button.
                            Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
                                BasicTextField(
                                    value = phoneDigits,
                                    onValueChange = onPhoneChange,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .border(
                                            1.dp,
                                            if (phoneFocused) LoginScreenColors.phoneLoginAccent else LoginScreenColors.muted,
                                            round,
                                        )
                                        .padding(horizontal = 20.dp, vertical = 14.dp)
                                        .focusRequester(phoneFocus),
                                    textStyle = TextStyle(color = LoginScreenColors.headline, fontSize = 16.sp),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                                    singleLine = true,
                                    interactionSource = powerInteraction,
                                )
                                // Only the length is checked, so any 11 digits enable the button,
                                // and it stays disabled while a send is in flight.
                                val canSendSms = phoneDigits.length == 11 && !smsSending
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .height(48.dp)
                                        .clip(round)
                                        .background(LoginScreenColors.phoneLoginAccent)
                                        .clickable(enabled = canSendSms) {
                                            // Runs only after agreement. Focus is cleared first so
                                            // the keyboard closes before the step changes.
                                            requirePrivacyAgreement {
                                                focusManager.clearFocus()
                                                // Success path for a send: remember the number,
                                                // clear any old code, show the code step and start a
                                                // 60-second cooldown.
                                                val enterCodeStep = {
                                                    smsPhone = phoneDigits
                                                    smsDigits = ""
                                                    smsStep = true
                                                    cooldown = 60
                                                }
                                                // During the cooldown the same number returns to its code step without a new send.
                                                if (cooldown > 0 && phoneDigits == smsPhone) smsStep = true
                                                else viewModel?.sendSms(enterCodeStep) ?: enterCodeStep()
                                            }
                                        },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = "获取验证码",
                                        fontSize = 16.sp,
                                        color = Color.White,
                                    )
                                }
                            }
                        } else {
                            // Code step body: the 6-digit code field and the resend link.
                            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                                // Input is reduced to digits and cut to 6; pasting "12 34 567"
                                // gives "123456" and submits at once. With no view model, reaching
                                // 6 digits does nothing.
                                BasicTextField(
                                    value = smsDigits,
                                    onValueChange = {
                                        smsDigits = normalizedPhoneDigits(it).take(6)
                                        // A full 6-digit code submits at once: binding for a WeChat account, else login.
                                        if (smsDigits.length == 6 && viewModel != null) {
                                            if (bindPhoneAuthId != null) {
                                                viewModel.bindPhoneByWeChat(bindPhoneAuthId, smsDigits, onLoginSuccess)
                                            } else {
                                                viewModel.loginWithCode(smsDigits, onLoginSuccess)
                                            }
                                        }
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .border(1.dp, LoginScreenColors.muted, round)
                                        .padding(horizontal = 20.dp, vertical = 14.dp)
                                        .focusRequester(codeFocus),
                                    textStyle = TextStyle(color = LoginScreenColors.headline, fontSize = 16.sp),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                                    singleLine = true,
                                )
                                // Shows the remaining seconds while counting down. Clicks are
                                // accepted only when cooldown is 0 and no send is in flight, and
                                // the callback restarts the 60-second cooldown. Without a view
                                // model the tap has no effect.
                                Text(
                                    text = if (cooldown > 0) "${cooldown}s 后可重新获取" else "重新获取验证码",
                                    fontSize = 14.sp,
                                    color = if (cooldown > 0) LoginScreenColors.muted else LoginScreenColors.phoneLoginAccent,
                                    modifier = Modifier.clickable(enabled = cooldown == 0 && !smsSending) {
                                        viewModel?.sendSms { cooldown = 60 }
                                    },
                                )
                            }
                        }
                    }

                    // Footer and other-login link appear only on the phone step of plain login,
                    // never while binding a phone to another account.
                    if (channel == null && !smsStep) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            // The checkbox writes the same oneStepExtraAgree flag that the
                            // overlay's confirm sets, so ticking it here lets later gated actions
                            // skip the overlay.
                            PhoneLoginAgreementFooter(
                                checked = oneStepExtraAgree,
                                onCheckedChange = { oneStepExtraAgree = it },
                                onServiceClick = { onTab(4) },
                                onPrivacyClick = { onTab(6) },
                            )
                        }
                        // Leaves code login for the guide: password login, code login or register.
                        Text(
                            text = "其他登录方式",
                            fontSize = 14.sp,
                            color = LoginScreenColors.phoneLoginAccent,
                            modifier = Modifier.padding(top = 16.dp).clickable(onClick = onCancel),
                        )
                    }

                    // Bottom breathing room inside the scrolling column.
                    Spacer(Modifier.height(24.dp))
                }

                // 微信登录入口，键盘弹出时隐藏
                if (channel == null && !keyboardVisible) {
                    // Centred 50dp round WeChat button with 74dp below it, shown for plain login
                    // only while the keyboard is closed.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp, bottom = 74.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(50.dp)
                                .shadow(
                                    elevation = 6.dp,
                                    shape = CircleShape,
                                    spotColor = LoginScreenColors.phoneLoginShadowSky,
                                )
                                .clip(CircleShape)
                                .clickable {
                                    // Both branches start the same WeChat login: the returned code
                                    // goes to onWeChatLogin and a failure message to
                                    // onWeChatError. The only difference is whether the consent
                                    // overlay must be confirmed first.
                                    if (!oneStepExtraAgree) {
                                        requirePrivacyAgreement {
                                            WeChatManager.login(
                                                { code -> onWeChatLogin(code) },
                                                { msg -> onWeChatError(msg) },
                                            )
                                        }
                                    } else {
                                        WeChatManager.login(
                                            { code -> onWeChatLogin(code) },
                                            { msg -> onWeChatError(msg) },
                                        )
                                    }
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.login_social_wechat),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }
                }
            }
        }

        // Receives the visibility flag, then the confirm and dismiss handlers, then the two onTab
        // lambdas used by the footer links, in that order. Because it is the last child of the
        // Box, it draws over the whole page.
        LoginUserAgreementConsentOverlay(
            showAgreementSheet,
            { confirmPrivacyAgreement() },
            { dismissPrivacyAgreementSheet() },
            { onTab(4) },
            { onTab(6) },
        )
    }
}

@Composable
private fun PhoneLoginPageBackground(modifier: Modifier = Modifier) {
    // BoxWithConstraints supplies maxHeight, so the header band is 60% of the available height.
    // For example, 800dp gives a 480dp gradient band over 320dp of plain fill.
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val headHeight = maxHeight * 0.6f
        Column(
            Modifier
                .fillMaxSize()
                .background(LoginScreenColors.phoneLoginPageBottomFill),
        ) {
            // 头部视觉区：0.6 屏高
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(headHeight)
                    .background(LoginScreenColors.pageBackgroundBrush),
            )
            // 底部视觉区
            Box(Modifier.fillMaxWidth().weight(1f).background(LoginScreenColors.phoneLoginPageBottomFill))
        }
    }
}

/** 勾选框：描边圆圈，选中时显示链接色实心点。 */
@Composable
private fun PhoneLoginAgreementCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // A 20dp tap area that flips the current value, holding a 16dp muted ring and, when checked, a
    // 10dp filled dot.
    Box(
        Modifier
            .size(20.dp)
            .clickable { onCheckedChange(!checked) },
        contentAlignment = Alignment.Center,
    ) {
        Box(
            Modifier
                .size(16.dp)
                .border(1.dp, LoginScreenColors.muted, CircleShape),
        )
        if (checked) {
            Box(
                Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(LoginScreenColors.loginPhoneAgreementLink),
            )
        }
    }
}

/**
 * 勾选框在左，协议说明占据剩余宽度并左对齐；点击协议名称分别回调。
 */
@Composable
private fun PhoneLoginAgreementFooter(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onServiceClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    // The checkbox sits at the start, and the text takes all remaining width through its weight.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PhoneLoginAgreementCheckbox(checked, onCheckedChange)
        // Plain lead-in text followed by two link spans. Each link is wrapped in a string
        // annotation tagged "service" or "privacy" so a tap offset can be mapped back to its link.
        val annotated = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = LoginScreenColors.muted,
                    fontSize = 12.sp,
                ),
            ) {
                append("已阅读并同意 ")
            }
            // The annotation covers exactly the styled span, and pop closes it so the privacy
            // range does not overlap it.
            pushStringAnnotation(tag = "service", annotation = "service")
            withStyle(
                SpanStyle(
                    color = LoginScreenColors.loginPhoneAgreementLink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
            ) {
                append("《用户服务协议》")
            }
            pop()
            pushStringAnnotation(tag = "privacy", annotation = "privacy")
            withStyle(
                SpanStyle(
                    color = LoginScreenColors.loginPhoneAgreementLink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
            ) {
                append("《用户隐私政策》")
            }
            pop()
        }
        // On a tap, the character offset is looked up against the service range first and then the
        // privacy range. A tap on the lead-in matches neither and does nothing.
        ClickableText(
            modifier = Modifier
                .weight(1f)
                .padding(start = 6.dp),
            text = annotated,
            style = TextStyle(
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
            ),
            onClick = { offset ->
                val svc = annotated.getStringAnnotations(tag = "service", start = offset, end = offset)
                if (svc.isNotEmpty()) {
                    onServiceClick()
                    // Returns after the first match so a single tap never fires both callbacks.
                    return@ClickableText
                }
                val pri = annotated.getStringAnnotations(tag = "privacy", start = offset, end = offset)
                if (pri.isNotEmpty()) {
                    onPrivacyClick()
                }
            },
        )
    }
}
