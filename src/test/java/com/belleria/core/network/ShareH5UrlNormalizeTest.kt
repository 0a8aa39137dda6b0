/*
 * Normalizes share base URLs so that leading junk, surrounding spaces and a hash route all reduce
 * to the host plus /belleria, with an empty first config value falling back to the second.
 */
package com.belleria.core.network

import org.junit.Assert.assertEquals
import org.junit.Test

class ShareH5UrlNormalizeTest {

    @Test
    fun shareBaseUrlIsTheHostWithBelleriaWhateverTheConfigHolds() {
        assertEquals("https://h5.test/belleria", ShareH5UrlNormalize.normalizedShareH5BaseUrl("==https://h5.test/#/welfare"))
        assertEquals("https://h5.test/belleria", ShareH5UrlNormalize.normalizedShareH5BaseUrl(" https://h5.test/belleria "))
        assertEquals("https://h5.test/belleria", ShareH5UrlNormalize.resolvedShareH5BaseUrlFromConfig("", "https://h5.test"))
        // The welfare center route is appended after a hash.
        assertEquals("https://h5.test/belleria/#/welfare-center", ShareH5UrlNormalize.welfareCenterUrlFromShareHost("https://h5.test/belleria"))
    }
}
