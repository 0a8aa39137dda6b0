/*
 * Looks up the areas under a parent pcode through the shared address repository.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.core.network.api.AreaData

    /** 调用real版地址接口，按 pcode 查询地区列表。 */
    private suspend fun loadAreasByPcode(pcode: String): List<AreaData> {
        return AppGraph.addressRepository.getAreaByPcode(pcode)
    }
