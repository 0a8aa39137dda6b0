package com.belleria.feature.profile.ui.account

/**
 * Content type provider for the statement list; every item uses the default (null) content type.
 */
class JiaoziStatementContentType(
    private val items: List<Any>,
) : (Int) -> Any? {

    /**
     * The list is indexed only so that an out-of-range index still throws.
     */
    override fun invoke(i: Int): Any? = null.also { _ -> items[i] }

}
