/*
 * Stands in for Android's key store on the JVM. install registers a provider named AndroidKeyStore
 * that maps its key store service to HostKeyStore and its EC generator to HostEcGenerator. A
 * generator initialized with a KeyGenParameterSpec creates a pair and puts it in the shared
 * entries map under the spec's alias. The key store then serves the private key, and a HostCert
 * wrapping the public key, from that same map. Nothing is written to disk, so the pairs last only
 * as long as the process.
 */
package com.belleria.start

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date

/**
 * The host's "AndroidKeyStore" provider (key store and EC key pair generator): Android provides it, Robolectric does
 * not, and pairing and signing out build the sidecar's mobile identity on it (SidecarMobileIdentity). Kept in memory.
 */
class HostKeyStore : KeyStoreSpi() {
    /** The certificate the key store hands out with a generated pair: it carries the public key. */
    class HostCert(private val key: PublicKey) : Certificate("host") {
        override fun getEncoded() = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "host cert"
        /**
         * The public key is this certificate's only content: getEncoded and getPublicKey both
         * return it.
         */
        override fun getPublicKey() = key
    }

    /** Generates an EC pair under the alias of the KeyGenParameterSpec and keeps it in the key store. */
    class HostEcGenerator : KeyPairGeneratorSpi() {
        /**
         * This alias is set only by the spec form of initialize.
         */
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Any spec other than KeyGenParameterSpec fails this cast.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        /**
         * Key size and random source are ignored. Each call makes a 256-bit EC pair with the
         * host's EC generator and replaces any pair already stored under the same alias.
         */
        override fun generateKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }
            .generateKeyPair().also { entries[alias] = it }
    }

    /**
     * Passwords are ignored here and in every other method.
     */
    override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.private
    override fun engineGetCertificateChain(alias: String) = entries[alias]?.let { arrayOf<Certificate>(HostCert(it.public)) }
    override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.let { HostCert(it.public) }
    /**
     * No creation time is kept; every call reports the current time.
     */
    override fun engineGetCreationDate(alias: String) = Date()
    /**
     * Imported keys and certificates are dropped, so entries come only from HostEcGenerator.
     */
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = Unit
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = Unit
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = Unit
    override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
    /**
     * This enumerates a copy of the aliases, so deleting entries while iterating does not disturb
     * it.
     */
    override fun engineAliases() = Collections.enumeration(entries.keys.toList())
    override fun engineContainsAlias(alias: String) = alias in entries
    override fun engineSize() = entries.size
    /**
     * Every alias holds a key pair, so each one is a key entry and none is a certificate entry.
     */
    override fun engineIsKeyEntry(alias: String) = alias in entries
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    /**
     * Store and load do nothing; the map is the whole state.
     */
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit

    companion object {
        /**
         * There is one map for the process, shared by every key store instance and every test. The
         * sidecar pairing test expects it to be empty after sign-out.
         */
        val entries = mutableMapOf<String, KeyPair>()

        fun install() {
            // Installing twice does nothing, since both StandInRule.before and StartApp.launch
            // call this.
            if (Security.getProvider("AndroidKeyStore") != null) return
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "host keystore") {
                init {
                    put("KeyStore.AndroidKeyStore", HostKeyStore::class.java.name)
                    // Security.addProvider appends the provider last. A plain
                    // KeyPairGenerator.getInstance("EC") call, as in HostEcGenerator, therefore
                    // still resolves to a JDK provider first, while callers that name
                    // AndroidKeyStore get this one.
                    put("KeyPairGenerator.EC", HostEcGenerator::class.java.name)
                }
            })
        }
    }
}
