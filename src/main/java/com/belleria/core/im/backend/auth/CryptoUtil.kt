/*
 * Encrypts a UTF-8 string with AES-CBC under a fixed built-in key and returns text that is safe to
 * embed as a single line.
 */
package com.belleria.core.im.backend.auth

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding encryption with a 16-byte key.
 * Format: Base64(IV + ciphertext).
 */
object CryptoUtil {

    private const val AES_KEY = "AES_KEY_16_BYTES"

    fun encryptAES(plaintext: String): String {
        // The constant's UTF-8 bytes are the key, so their byte count sets the AES key size.
        val keyBytes = AES_KEY.toByteArray(Charsets.UTF_8)
        val keySpec = SecretKeySpec(keyBytes, "AES")

        val iv = ByteArray(16)
        // A fresh random IV per call makes equal plaintexts encrypt differently.
        SecureRandom().nextBytes(iv)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))

        // PKCS5 padding rounds up to whole 16-byte blocks. For example, 5 bytes become 16, plus
        // the 16-byte IV gives 32, which encodes to 44 characters.
        val encrypted = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))

        // Prepend IV to ciphertext, then Base64 encode
        val combined = iv + encrypted
        // NO_WRAP keeps line breaks out of the encoded result.
        return Base64.encodeToString(combined, Base64.NO_WRAP)
    }
}
