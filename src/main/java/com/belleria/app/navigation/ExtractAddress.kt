/*
 * Forwards free text to the shared address repository and returns the parsed address, or null.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.core.network.api.ExtractAddressData

    /** 调用real版地址解析接口，从文本中提取地址。 */
    private suspend fun extractAddress(text: String): ExtractAddressData? {
        return AppGraph.addressRepository.extractAddress(text)
    }
