/*
 * Stand-in for the app's servers, part 1: sign-in and sessions, member, profile and settings (main server, 18080),
 * client info and analytics (18087).
 */
package com.belleria.stubserver

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/** The app encrypts phone numbers, codes and passwords (CryptoUtil): AES/CBC, Base64(IV + ciphertext). */
fun decryptField(value: String?): String? = value?.let {
    runCatching {
        val bytes = Base64.getDecoder().decode(it)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("AES_KEY_16_BYTES".toByteArray(), "AES"), IvParameterSpec(bytes.copyOf(16)))
        cipher.doFinal(bytes.copyOfRange(16, bytes.size)).decodeToString()
    }.getOrDefault(it)
}

/** LoginData as the app reads it. */
fun loginData(account: Account, session: Session, firstLogin: Boolean) = mapOf(
    "userId" to account.userId, "accessToken" to session.accessToken, "refreshToken" to session.refreshToken,
    "memberId" to account.memberId, "isFirstLogin" to firstLogin,
    "userInfo" to mapOf("userId" to account.userId, "memberId" to account.memberId, "nickName" to account.nickName,
        "avatar" to account.avatar, "phone" to account.phone, "code" to account.code),
)

fun memberRoutes(standIn: StandIn) {
    val main = standIn.routes("main")
    main.post("/member/mobile/login/sms") {
        val phone = decryptField(str("phone"))?.takeIf { it.length >= 11 } ?: return@post mainFail(4001, "手机号格式错误")
        val code = Random.nextInt(100000, 1000000).toString()
        StandIn.store.smsCodes[phone] = code
        StandIn.log("SMS code for $phone: $code")
        mainOk()
    }

    main.post("/member/app/login/phoneLogin") {
        val phone = decryptField(str("phone")) ?: ""
        val code = decryptField(str("smsCode"))
        if (code == null || StandIn.store.smsCodes[phone] != code) return@post mainFail(4003, "验证码错误")
        StandIn.store.smsCodes.remove(phone)
        val existing = StandIn.store.accountByPhone(phone)
        val account = existing ?: StandIn.store.createAccount(phone, str("telCode") ?: "86")
        mainOk(loginData(account, StandIn.store.signIn(account), existing == null))
    }
}
