package com.belleria.feature.auth

import android.os.Looper
import com.belleria.app.AppGraph
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.im.runtime.auth.AuthManager
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A2 (phone + SMS code) and A3 (sign out) through AppGraph.authRepository against a main server on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginJobTest {

    private val requests = mutableListOf<Pair<String, JSONObject>>()
    private var loginAnswer = """{"code":1000,"data":{"userId":"u7","accessToken":"at7","refreshToken":"rt7",
        "memberId":"m7","isFirstLogin":true,"userInfo":{"nickName":"小明","code":"C77"}}}"""
    private lateinit var server: HttpServer

    /** Android's "AndroidKeyStore" provider, which the Robolectric host lacks (sign-out builds the sidecar identity on it). */
    class HostKeyStore : KeyStoreSpi() {
        private val ks = KeyStore.getInstance("PKCS12").apply { load(null) }
        override fun engineGetKey(alias: String, password: CharArray?): Key? = ks.getKey(alias, password)
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = ks.getCertificateChain(alias)
        override fun engineGetCertificate(alias: String): Certificate? = ks.getCertificate(alias)
        override fun engineGetCreationDate(alias: String) = ks.getCreationDate(alias)
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = ks.setKeyEntry(alias, key, password, chain)
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = ks.setKeyEntry(alias, key, chain)
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = ks.setCertificateEntry(alias, cert)
        override fun engineDeleteEntry(alias: String) = ks.deleteEntry(alias)
        override fun engineAliases() = ks.aliases()
        override fun engineContainsAlias(alias: String) = ks.containsAlias(alias)
        override fun engineSize() = ks.size()
        override fun engineIsKeyEntry(alias: String) = ks.isKeyEntry(alias)
        override fun engineIsCertificateEntry(alias: String) = ks.isCertificateEntry(alias)
        override fun engineGetCertificateAlias(cert: Certificate): String? = ks.getCertificateAlias(cert)
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    @Before
    fun startMainServer() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "host keystore") {
                init { put("KeyStore.AndroidKeyStore", HostKeyStore::class.java.name) }
            })
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
            createContext("/member/") { ex ->
                val body = JSONObject(ex.requestBody.readBytes().decodeToString())
                synchronized(requests) { requests += ex.requestURI.path to body }
                val answer = when (ex.requestURI.path) {
                    "/member/mobile/login/sms" -> """{"code":1000,"data":null}"""
                    "/member/app/login/phoneLogin" -> loginAnswer
                    else -> """{"code":404,"message":"no such path"}"""
                }.toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(200, answer.size.toLong())
                ex.responseBody.use { it.write(answer) }
            }
            start()
        }
    }

    @After
    fun stopMainServer() {
        server.stop(0)
        runBlocking { AppGraph.logout() }
    }

    /** What the server reads from an encrypted field: AES/CBC, Base64(IV + ciphertext). */
    private fun JSONObject.decrypted(key: String): String {
        val bytes = Base64.getDecoder().decode(getString(key))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("AES_KEY_16_BYTES".toByteArray(), "AES"), IvParameterSpec(bytes.copyOf(16)))
        return cipher.doFinal(bytes.copyOfRange(16, bytes.size)).decodeToString()
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun smsCodeLoginStoresTheSessionAndSignOutClearsIt() {
        val vm = AuthViewModel(AppGraph.authRepository)
        var smsSent = false
        var loggedIn = false

        vm.onPhoneChange("138 0013 8000")
        vm.sendSms { smsSent = true }
        waitUntil { smsSent }
        vm.loginWithCode(" 654321 ") { loggedIn = true }
        waitUntil { loggedIn }

        assertEquals(listOf("/member/mobile/login/sms", "/member/app/login/phoneLogin"), requests.map { it.first })
        assertEquals("13800138000", requests[0].second.decrypted("phone"))
        assertEquals("86", requests[1].second.getString("telCode"))
        assertEquals("654321", requests[1].second.decrypted("smsCode"))
        assertEquals("验证码发送成功", vm.uiState.value.toastMessage)
        val session = AppGraph.sessionStore.currentSession()!!
        assertEquals(listOf("u7", "at7", "rt7", "m7", "小明"), listOf(session.userId, session.accessToken, session.refreshToken, session.memberId, session.nickName))
        assertEquals("m7", AppGraph.appStorage.getString(AppStorageKeys.X_CUSTOMER_ID))
        assertEquals("C77", AppGraph.appStorage.getString(AppStorageKeys.MEMBER_CODE))
        assertTrue(JSONObject(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO)!!).getBoolean("isFirstLogin"))
        assertEquals("at7", AuthManager.token.value)

        runBlocking { AppGraph.logout() }

        assertNull(AppGraph.sessionStore.currentSession())
        assertNull(AppGraph.appStorage.getString(AppStorageKeys.X_CUSTOMER_ID))
        assertNull(AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO))
        assertNull(AuthManager.token.value)
    }

    @Test
    fun badInputIsStoppedLocallyAndARejectedCodeKeepsTheUserSignedOut() {
        loginAnswer = """{"code":4003,"message":"验证码错误"}"""
        val vm = AuthViewModel(AppGraph.authRepository)
        var loggedIn = false

        vm.onPhoneChange("1380013")
        vm.sendSms {}
        assertEquals("请输入正确手机号", vm.uiState.value.errorMessage)
        vm.onPhoneChange("13800138000")
        vm.loginWithCode("12345") { loggedIn = true }
        assertEquals("请正确输入验证码", vm.uiState.value.errorMessage)
        assertTrue(requests.isEmpty())

        vm.loginWithCode("123456") { loggedIn = true }
        waitUntil { !vm.uiState.value.submitting }

        assertFalse(loggedIn)
        assertEquals("登录失败，验证码错误或过期", vm.uiState.value.errorMessage)
        assertNull(AppGraph.sessionStore.currentSession())
    }
}
