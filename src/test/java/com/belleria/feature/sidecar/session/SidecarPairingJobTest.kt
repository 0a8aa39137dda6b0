package com.belleria.feature.sidecar.session

import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import com.belleria.app.AppGraph
import com.belleria.feature.sidecar.platform.SidecarMobileProof
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import com.sun.net.httpserver.HttpServer
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D1: pair the phone with the workstation platform (challenge, signed registration, account exchange, device list) and unpair on sign-out. */
@RunWith(RobolectricTestRunner::class)
class SidecarPairingJobTest {
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    private var challengeKey = ""
    private var registrationVerified = false
    private lateinit var server: HttpServer

    /** Android's "AndroidKeyStore" (key store and EC key generator), which the Robolectric host lacks. */
    class HostKeyStore : KeyStoreSpi() {
        class HostCert(private val key: PublicKey) : Certificate("host") {
            override fun getEncoded() = key.encoded
            override fun verify(key: PublicKey) = Unit
            override fun verify(key: PublicKey, sigProvider: String) = Unit
            override fun toString() = "host cert"
            override fun getPublicKey() = key
        }
        companion object { val entries = mutableMapOf<String, KeyPair>() }
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.private
        override fun engineGetCertificateChain(alias: String) = entries[alias]?.let { arrayOf<Certificate>(HostCert(it.public)) }
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.let { HostCert(it.public) }
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = Unit
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = Unit
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases() = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in entries
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = alias in entries
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class HostEcGenerator : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        override fun generateKeyPair(): KeyPair = java.security.KeyPairGenerator.getInstance("EC").apply { initialize(256) }
            .generateKeyPair().also { HostKeyStore.entries[alias] = it }
    }

    @Before
    fun startPlatform() {
        val provider = Security.getProvider("AndroidKeyStore") ?: object : Provider("AndroidKeyStore", "1.0", "host keystore") {}.also { Security.addProvider(it) }
        provider["KeyStore.AndroidKeyStore"] = HostKeyStore::class.java.name
        provider["KeyPairGenerator.EC"] = HostEcGenerator::class.java.name
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0).apply {
            createContext("/agent/v1/") { ex ->
                val path = ex.requestURI.path
                val body = ex.requestBody.readBytes().decodeToString()
                val member = ex.requestHeaders.getFirst("X-Member-Access-Token")
                requests += "${ex.requestMethod} $path ${ex.requestHeaders.getFirst("Authorization")}" + (member?.let { " member=$it" } ?: "")
                val (code, answer) = when (path) {
                    "/agent/v1/mobile-installation-challenges" -> {
                        challengeKey = JSONObject(body).getString("publicKey")
                        201 to """{"challengeId":"c1","nonce":"n1","expiresAt":"2099-01-01T00:00:00Z"}"""
                    }
                    "/agent/v1/mobile-installations" -> {
                        val der = Base64.getUrlDecoder().decode(challengeKey)
                        val fingerprint = java.security.MessageDigest.getInstance("SHA-256").digest(der).joinToString("") { "%02x".format(it) }
                        val canonical = SidecarMobileProof.installationCanonical("c1", "n1", "http://127.0.0.1:18080", fingerprint, "2099-01-01T00:00:00Z")
                        registrationVerified = Signature.getInstance("SHA256withECDSA").run {
                            initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(der)))
                            update(canonical.toByteArray()); verify(Base64.getUrlDecoder().decode(JSONObject(body).getString("signature")))
                        }
                        201 to """{"mobileInstallationId":"mi-1","accessToken":"a1","accessTokenExpiresAt":"2099-01-01T00:00:00Z","refreshCredential":"r1","credentialGeneration":1}"""
                    }
                    "/agent/v1/mobile-installations/mi-1/account-session/exchange" ->
                        201 to """{"mobileInstallationId":"mi-1","accountSubject":"sub-1","accessToken":"a2","accessTokenExpiresAt":"2099-01-01T00:00:00Z","refreshCredential":"r2","credentialGeneration":2}"""
                    "/agent/v1/devices" ->
                        200 to """{"devices":[{"deviceId":"d1","deviceGrantId":"g1","name":"Studio Mac","platform":"macos","status":"active"}]}"""
                    "/agent/v1/mobile-installations/mi-1/account-session" -> 204 to ""
                    else -> 503 to """{"message":"transport unavailable"}"""
                }
                val bytes = answer.toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @After
    fun stopPlatform() {
        server.stop(0)
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out; requests=$requests")
    }

    @Test
    fun bindingRegistersSignedInstallationListsWorkstationsAndSignOutUnbinds() {
        val session = SidecarControllerSession.shared
        val vm = AssistantWorkSidecarViewModel(session = session)
        vm.bindAccount(" member-tok ")
        waitUntil { vm.bound.value }

        assertTrue("registration proof signed by the challenged key", registrationVerified)
        assertEquals(listOf("d1" to "Studio Mac"), vm.workstations.value.map { it.id to it.name })
        assertFalse(vm.workstations.value.single().isOnline)
        assertEquals("member-tok", session.currentMemberAccessToken())
        assertEquals(
            listOf(
                "POST /agent/v1/mobile-installation-challenges null",
                "POST /agent/v1/mobile-installations null",
                "POST /agent/v1/mobile-installations/mi-1/account-session/exchange Bearer a1 member=member-tok",
                "GET /agent/v1/devices Bearer a2",
            ),
            requests.take(4),
        )
        // The realtime transport cannot be had (503): the binding stays, control is not ready.
        waitUntil { requests.any { it.contains("/transport-session/exchange") } }
        assertTrue(session.isBound())
        assertFalse(session.controlReady.value)

        runBlocking { AppGraph.logout() }
        assertTrue(requests.last(), requests.last().startsWith("DELETE /agent/v1/mobile-installations/mi-1/account-session Bearer a2"))
        assertFalse(session.isBound())
        assertTrue(session.workstations.value.isEmpty())
        assertEquals(null, session.platform.currentCredential())
        assertTrue(HostKeyStore.entries.isEmpty())
    }
}
