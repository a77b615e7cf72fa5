/*
 * Holds a read-only list of AvatarItem values as one object.
 */
package unnamed

class ItemList(
    val items: List<AvatarItem>
)
