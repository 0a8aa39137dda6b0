/*
 * Encrypts a string with AES-CBC under a key fixed in the object and a fresh random IV per call,
 * returning the IV plus ciphertext as one Base64 string, or an empty string on any failure.
 */
package com.belleria.core.common.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private const val AES_KEY = "YOUR_AES_KEY_16B"

    // Output is Base64 of the random 16-byte IV followed by the ciphertext.
    fun encryptByAES(source: String): String {
        return try {
            val keySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES")
            // A new IV on each call means the same input encrypts differently every time, so a
            // reader must take the first 16 bytes as the IV.
            val ivBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val ivSpec = IvParameterSpec(ivBytes)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val valueBytes = cipher.doFinal(source.toByteArray(Charsets.UTF_8))
            // For "hello" (5 bytes), padding gives 16 ciphertext bytes, so 32 bytes in total and
            // 44 Base64 characters.
            val totalBytes = ByteArray(16 + valueBytes.size)
            System.arraycopy(ivBytes, 0, totalBytes, 0, 16)
            System.arraycopy(valueBytes, 0, totalBytes, 16, valueBytes.size)
            Base64.encodeToString(totalBytes, Base64.NO_WRAP)
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }
    }
}
