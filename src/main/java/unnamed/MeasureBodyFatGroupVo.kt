package unnamed

import com.dornenex.bodyindex.BodyFatItemVo

/**
 * A titled group of body indices on the result and trend screens (title is a translation key).
 */
class MeasureBodyFatGroupVo(var title: String?) {
    var itemList: MutableList<BodyFatItemVo?> = mutableListOf()
}
