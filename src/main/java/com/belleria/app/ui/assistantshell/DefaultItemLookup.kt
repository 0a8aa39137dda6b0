/*
 * Supplies a lookup that yields null for every item, whatever its value.
 */
package com.belleria.app.ui.assistantshell

object DefaultItemLookup {
    operator fun invoke(item: Any?): Nothing? = null
}
