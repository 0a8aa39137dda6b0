/*
 * Defines the fixed set of business formats to choose from, each with a numeric value, display
 * title and subtitle. It also turns a choice into the map used on submit. The companion's options
 * list backs lookup by value.
 */
package com.belleria.feature.profile

data class IdentityAuthBusinessFormat(
    val value: Long,
    val title: String,
    val subtitle: String,
    val submitDescription: String
) {
    /**
     * Sends the numeric value with submitDescription rather than the display title, so the spaced
     * slash in the title is not part of the submitted map.
     */
    fun toSubmitValue(): Map<String, Any> {
        return mapOf(
            "value" to value,
            "description" to submitDescription
        )
    }

    companion object {
        val CATERING = IdentityAuthBusinessFormat(
            value = 1L,
            title = "餐饮 / 食堂",
            subtitle = "正餐、快餐、食堂等",
            submitDescription = "餐饮/食堂"
        )
        val MARKET = IdentityAuthBusinessFormat(
            value = 2L,
            title = "便利店 / 超市",
            subtitle = "日用百货、连锁商超",
            submitDescription = "便利店/超市"
        )
        val FRESH = IdentityAuthBusinessFormat(
            value = 3L,
            title = "生鲜 / 果蔬",
            subtitle = "新鲜水果、蔬菜、冷鲜肉",
            submitDescription = "生鲜/果蔬"
        )
        val BAKERY = IdentityAuthBusinessFormat(
            value = 4L,
            title = "烘焙 / 茶饮",
            subtitle = "面包甜点、奶茶咖啡",
            submitDescription = "烘焙/茶饮"
        )
        val OTHER = IdentityAuthBusinessFormat(
            value = 5L,
            title = "其他",
            subtitle = "以上均不包含的分类",
            submitDescription = "其他"
        )

        /**
         * This is the order fromValue searches; each entry has a distinct value from 1L to 5L.
         */
        val options = listOf(CATERING, MARKET, FRESH, BAKERY, OTHER)

        /**
         * Unknown values fall back to CATERING, so 0L or 7L both return the entry with value 1L.
         */
        fun fromValue(value: Long): IdentityAuthBusinessFormat {
            return options.firstOrNull { it.value == value } ?: CATERING
        }
    }
}
