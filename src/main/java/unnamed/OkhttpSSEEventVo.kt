/*
 * Mutable serializable holder for an event's nullable title and integer type.
 */
package unnamed

import java.io.Serializable

class OkhttpSSEEventVo(
    var title: String? = null,
    var type: Int? = null
): Serializable
