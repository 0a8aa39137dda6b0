package com.belleria.app.ui.signalpublish.components

// Default item key: no explicit key for any item.
internal object NullItemKey : (Any) -> Any? {

    /**
     * Every item gets null, so no item has its own key.
     */
    override fun invoke(item: Any) = null
}
