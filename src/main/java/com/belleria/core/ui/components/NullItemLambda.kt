/*
 * A constant lambda that ignores its argument and always returns null.
 */
package com.belleria.core.ui.components

private val NullItemLambda: (Any?) -> Any? = { null }
