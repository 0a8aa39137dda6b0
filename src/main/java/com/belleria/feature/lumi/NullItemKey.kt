package com.belleria.feature.lumi

/** `items` 的默认 contentType：始终返回 null。 */
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * A null contentType puts every item in one shared reuse group.
     */
    override fun invoke(item: Any?): Nothing? = null
}
