/*
 * Manages one EC P-256 key pair in Android Keystore under a fixed alias and creates it lazily.
 * Public key export, fingerprinting and signing each call ensureCreated first, so none of them
 * needs a separate setup call. clear deletes the entry, so the next of those calls generates a
 * brand-new pair with a different public key.
 */
package com.belleria.feature.sidecar.platform

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec

/**
 * 手机安装私钥仅驻留 Android Keystore；不得导出、日志或长期存入普通偏好。
 */
class SidecarMobileIdentity {
  /**
   * load(null) must run before the Keystore can be queried, and this one instance serves every
   * method.
   */
  private val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }

  fun hasStoredPrivateKey(): Boolean {
    return keyStore.containsAlias(KEY_ALIAS)
  }

  fun ensureCreated() {
    // An existing key is kept, so repeated calls never replace it.
    if (keyStore.containsAlias(KEY_ALIAS)) return
    val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEYSTORE)
    val spec = KeyGenParameterSpec.Builder(
      KEY_ALIAS,
      KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY,
    )
      .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
      .setDigests(KeyProperties.DIGEST_SHA256)
      .setUserAuthenticationRequired(false)
      .build()
    generator.initialize(spec)
    generator.generateKeyPair()
  }

  fun publicKeyBase64Url(): String {
    ensureCreated()
    val publicKey = keyStore.getCertificate(KEY_ALIAS).publicKey
    // This is the key's DER encoding in URL-safe Base64, with no padding or line breaks.
    return Base64.encodeToString(publicKey.encoded, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
  }

  fun publicKeyFingerprint(): String {
    ensureCreated()
    val publicDer = keyStore.getCertificate(KEY_ALIAS).publicKey.encoded
    // The fingerprint is lowercase hex of SHA-256 over the same encoded key, so it is always 64
    // characters.
    return MessageDigest.getInstance("SHA-256").digest(publicDer).joinToString("") { "%02x".format(it) }
  }

  fun sign(payload: ByteArray): String {
    ensureCreated()
    val privateKey = keyStore.getKey(KEY_ALIAS, null) as PrivateKey
    val signature = Signature.getInstance("SHA256withECDSA")
    signature.initSign(privateKey)
    signature.update(payload)
    return Base64.encodeToString(
      signature.sign(),
      Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
    )
  }

  fun clear() {
    if (keyStore.containsAlias(KEY_ALIAS)) {
      keyStore.deleteEntry(KEY_ALIAS)
    }
  }

  companion object {
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "agent-sidecar-mobile-installation-p256-v1"

    val shared: SidecarMobileIdentity by lazy { SidecarMobileIdentity() }
  }
}
