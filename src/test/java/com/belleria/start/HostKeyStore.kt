package com.belleria.start

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate

/**
 * The host's "AndroidKeyStore" provider: Android provides it, Robolectric does not, and signing out builds the
 * sidecar's mobile identity on it (SidecarMobileIdentity). Kept in memory, as a PKCS12 store.
 */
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

    companion object {
        fun install() {
            if (Security.getProvider("AndroidKeyStore") != null) return
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "host keystore") {
                init { put("KeyStore.AndroidKeyStore", HostKeyStore::class.java.name) }
            })
        }
    }
}
