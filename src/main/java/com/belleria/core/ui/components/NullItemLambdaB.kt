/*
 * A shared lambda that discards its single argument and yields null every time.
 */
package com.belleria.core.ui.components

private val NullItemLambda: (Any?) -> Any? = { null }
