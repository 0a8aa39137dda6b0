/*
 * Index-to-content-type adapters: each one holds a list and a mapping function, and returns the
 * function's result for the element at the given index.
 */
package com.belleria.feature.msg.ui


private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws, as List.get does; no bounds check is made here.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

private class TypedItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

private class ItemContentTypeLambda3(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])

}
