/*
 * Holds zero, one or many elements in a single field: null means empty, a lone element is stored
 * as itself, and two or more live in an ArrayList.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
@kotlin.jvm.JvmInline
internal value class InlineList<E>(private val holder: Any? = null) {

    fun forEachElement(cb: (E) -> Unit) {
        when (holder) {
            null -> return
            !is ArrayList<*> -> cb(holder as E)
            else -> for (i in holder.size - 1 downTo 0) {
                val elem = holder[i] as E
                cb(elem)
            }
        }
    }

    fun plusElement(newElement: E): InlineList<E> {
        return when (holder) {
            null -> InlineList(newElement)
            is ArrayList<*> -> {
                (holder as ArrayList<E>).add(newElement)
                // The list is changed in place, so every InlineList sharing this holder sees the
                // new element.
                InlineList(holder)
            }
            else -> {
                val newList = ArrayList<E>(4)
                newList.add(holder as E)
                newList.add(newElement)
                InlineList(newList)
            }
        }
    }
}
