/*
 * Four public screens share PasswordInfoPage, which lays out a top bar, a centred message and a
 * slot of full-width outlined buttons built by PasswordAction. Each screen only forwards taps to
 * the callbacks it was given, so the caller decides which page a button opens. VerifyScreen offers
 * two routes, ResetByPwdScreen links to another verification route or home, and ResetScreen and
 * ChangePwdScreen offer only the way home.
 */
package com.belleria.feature.profile.ui.password

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/*
 * The login-password pages. The server API in this code base has no password reset or change
 * call (login goes through SMS code, WeChat or phone login), so these pages only explain that and
 * offer the navigation their routes provide.
 */

@Composable
fun VerifyScreen(onBack: () -> Unit, onResetPassword: () -> Unit, onResetByPasswordCode: () -> Unit) {
    // The SMS-labelled button calls onResetPassword and the original-password button calls
    // onResetByPasswordCode.
    PasswordInfoPage("身份验证", onBack, "通过短信验证码或原密码验证身份后再设置新密码。") {
        PasswordAction("通过短信验证码", onResetPassword)
        PasswordAction("通过原密码", onResetByPasswordCode)
    }
}

@Composable
fun ResetByPwdScreen(onBack: () -> Unit, onHome: () -> Unit, onVerify: () -> Unit) {
    PasswordInfoPage("修改密码", onBack, "当前版本暂不支持通过原密码修改登录密码，可使用手机号验证码登录。") {
        PasswordAction("其他验证方式", onVerify)
        PasswordAction("返回首页", onHome)
    }
}

@Composable
fun ResetScreen(onBack: () -> Unit, onHome: () -> Unit) {
    PasswordInfoPage("重置密码", onBack, "当前版本暂不支持在应用内重置登录密码，可使用手机号验证码登录。") {
        PasswordAction("返回首页", onHome)
    }
}

@Composable
fun ChangePwdScreen(onBack: () -> Unit, onHome: () -> Unit) {
    PasswordInfoPage("修改密码", onBack, "当前版本暂不支持在应用内修改登录密码，可使用手机号验证码登录。") {
        PasswordAction("返回首页", onHome)
    }
}

@Composable
private fun PasswordInfoPage(title: String, onBack: () -> Unit, message: String, actions: @Composable () -> Unit) {
    // The actions are placed in the same Column after the message, so the 16dp spacing also
    // separates each button from the next.
    Scaffold(
        topBar = { NcTopBar(title = title, onBack = onBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(message, color = NcColors.textSecondary, fontSize = 14.sp)
            actions()
        }
    }
}

@Composable
private fun PasswordAction(text: String, onClick: () -> Unit) {
    // fillMaxWidth makes every action span the column width inside its 24dp padding.
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(text) }
}
