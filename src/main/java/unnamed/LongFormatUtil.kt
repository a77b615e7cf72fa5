package unnamed

import no.nordicsemi.android.kotlin.ble.core.data.util.LongFormat

/**
 * 返回格式类型值的低 4 位。
 */
fun lowNibble(formatType: LongFormat): Int = formatType.value and 0x0F
