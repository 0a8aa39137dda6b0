/*
 * Derives attribute groups from a SKU list and matches attribute-value selections back to SKUs.
 * Group keys from buildGroups use the same "s_" + attrId form that selectionFromSku emits, so
 * findSkuBySelection and isOptionDisabled can compare a selection map directly against each SKU's
 * own map.
 */
package com.belleria.core.ui.components.sku

import com.belleria.core.common.model.SkuItem

/** SKU 分组 key 前缀（与 skuKey 一致） */
private const val SKU_KEY_PREFIX = "s_"

/** SKU 选择器逻辑类 */
object SkuSelector {

    /** 从 SKU 列表构建 SKU 分组（按属性类型分组） */
    fun buildGroups(skus: List<SkuItem>): List<SkuGroupItem> {
        // Maps attrId to (attrName, valueId to option); the LinkedHashMap keeps groups and values
        // in first-seen order.
        val groups = mutableMapOf<Long, Pair<String, MutableMap<Long, SkuOptionItem>>>()
        skus.forEach { sku ->
            sku.specValuePairs.forEach { spec ->
                val entry = groups.getOrPut(spec.attrId) { spec.attrName to mutableMapOf() }
                // Only the first SKU carrying a value supplies that option's name and image.
                if (!entry.second.containsKey(spec.attrValueId)) {
                    entry.second[spec.attrValueId] = SkuOptionItem(spec.attrValueId, spec.attrValueName, sku.imageUrl)
                }
            }
        }
        return groups.map { (k, v) -> SkuGroupItem(k, "$SKU_KEY_PREFIX$k", v.first, v.second.values.toList()) }
    }

    /** 从 SkuItem 提取其对应的 selection Map */
    fun selectionFromSku(sku: SkuItem): Map<String, Long> =
        sku.specValuePairs.associate { "$SKU_KEY_PREFIX${it.attrId}" to it.attrValueId }

    /**
     * 按选择映射查找第一个匹配的 SKU。
     *
     * @param selectedMap  完整选择映射（key=s_attrId, value=attrValueId）
     * @param groups       已构建的 SKU 分组列表
     * @param skus         全部可用 SKU
     */
    fun findSkuBySelection(
        selectedMap: Map<String, Long>,
        groups: List<SkuGroupItem>,
        skus: List<SkuItem>
    ): SkuItem? {
        // A partial selection never matches: with two groups, a one-key map returns null.
        if (groups.isEmpty() || selectedMap.size != groups.size) return null
        return skus.firstOrNull { sku ->
            val skuSelection = selectionFromSku(sku)
            // Spec pairs on the SKU that the selection doesn't mention are not checked.
            selectedMap.all { (k, v) -> skuSelection[k] == v }
        }
    }

    /**
     * 判断某个属性值是否"不可点击"（与已选项组合无对应 SKU）。
     */
    fun isOptionDisabled(
        groups: List<SkuGroupItem>,
        skus: List<SkuItem>,
        selectedMap: Map<String, Long>,
        group: SkuGroupItem,
        option: SkuOptionItem
    ): Boolean {
        // With nothing selected, every option stays enabled.
        if (selectedMap.isEmpty()) return false
        // The put replaces any value already chosen in this group, so switching within a group is
        // tested.
        val testMap = selectedMap.toMutableMap().apply { put(group.skuKey, option.id) }
        // Options stay enabled until the candidate covers every group, e.g. three groups with one
        // chosen gives a two-entry map and false.
        if (testMap.size < groups.size) return false
        return findSkuBySelection(testMap, groups, skus) == null
    }
}
