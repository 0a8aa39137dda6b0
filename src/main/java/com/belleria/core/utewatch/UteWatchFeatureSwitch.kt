package com.belleria.core.utewatch

/**
 * SDK auto-measurement switches.
 *
 * @param id Stable machine-readable switch identifier consumed by callers.
 * @param label Display label for this switch.
 * @param description SDK query/set methods backing this switch.
 * @param required Whether this switch is marked as required.
 */
enum class UteWatchFeatureSwitch(
    val id: String,
    val label: String,
    val description: String,
    val required: Boolean = false
) {
    /**
     * Callers key on the id string rather than the constant name, so renaming a constant leaves
     * them working but editing an id does not.
     */
    CONTINUOUS_HEART_RATE(
        id = "continuous_heart_rate",
        label = "\u8fde\u7eed\u5fc3\u7387",
        description = "queryContinuousHeartRate / setContinuousHeartRate",
        required = true
    ),
    /**
     * The query side reads a field of getDefaultConfiguration rather than calling a dedicated
     * query method.
     */
    AUTO_HEART_RATE(
        id = "auto_heart_rate",
        label = "\u81ea\u52a8\u5fc3\u7387",
        description = "getDefaultConfiguration.autoHeartRate / setAutoHeartRate",
        required = true
    ),
    CONTINUOUS_BLOOD_OXYGEN(
        id = "continuous_blood_oxygen",
        label = "\u8fde\u7eed\u8840\u6c27",
        description = "queryContinuousBloodOxygen / setContinuousBloodOxygen",
        required = true
    ),
    AUTO_STRESS(
        id = "auto_stress",
        label = "\u81ea\u52a8\u538b\u529b",
        description = "queryAutoStress / setAutoStress",
        required = true
    ),
    /**
     * From here on, required is left at its default of false, so this and every later switch is
     * optional.
     */
    AUTO_TEMPERATURE(
        id = "auto_temperature",
        label = "\u4f53\u6e29\u81ea\u52a8\u68c0\u6d4b",
        description = "queryTemperatureParams.autoTestEnable / setTemperatureParams"
    ),
    AUTO_MOOD(
        id = "auto_mood",
        label = "\u81ea\u52a8\u60c5\u7eea",
        description = "queryAutoMoodEnable / setAutoMoodEnable"
    ),
    AUTO_BP(
        id = "auto_bp",
        label = "\u81ea\u52a8\u8840\u538b",
        description = "queryAutoBpEnable / setAutoBpEnable"
    ),
    AUTO_BLOOD_SUGAR(
        id = "auto_blood_sugar",
        label = "\u8840\u7cd6\u81ea\u52a8\u68c0\u6d4b",
        description = "queryBloodSugarAutoTestEnable / setBloodSugarAutoTestEnable"
    );

    /**
     * Callers receive the constants in declaration order, so reordering them changes any list
     * built from this.
     */
    companion object {
        /** All switches, in declaration order. */
        fun available(): List<UteWatchFeatureSwitch> = entries
    }
}
