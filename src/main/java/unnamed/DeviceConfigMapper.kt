/*
 * Builds a PPDeviceModel from a device definition plus the scanned MAC and name, then chooses the
 * peripheral family that will drive it. create copies the plain fields and turns each numeric code
 * into its PPScaleDefine enum, falling back to a default when no constant matches. peripheralType
 * reads only fields create has already set (protocol, connect type, device type and function
 * bits), so create calls it last.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo

/** Builds the PPDeviceModel of a found device from its device definition. */
object DeviceConfigMapper {

    fun create(config: DeviceConfigVo, mac: String, name: String): PPDeviceModel {
        val model = PPDeviceModel(mac, name)
        model.deviceSettingId = config.id
        // Device type is picked by its position in values(), unlike the other enums, which match
        // on their type code; an index below 0 or past the end gives PPDeviceTypeUnknow.
        model.deviceType = PPScaleDefine.PPDeviceType.values().getOrElse(config.deviceType) { PPScaleDefine.PPDeviceType.PPDeviceTypeUnknow }
        // firstOrNull returns the first constant whose type equals the code; a code that no
        // constant carries falls back to the Unknow protocol.
        model.deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.values().firstOrNull { it.type == config.deviceProtocolType }
            ?: PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeUnknow
        // An unmatched calculation code falls back to Alternate, not to an unknown value.
        model.deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.values().firstOrNull { it.type == config.deviceCalcuteType }
            ?: PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate
        // An unmatched accuracy code falls back to Point005.
        model.deviceAccuracyType = PPScaleDefine.PPDeviceAccuracyType.values().firstOrNull { it.type == config.deviceAccuracyType }
            ?: PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint005
        model.devicePowerType = PPScaleDefine.PPDevicePowerType.values().firstOrNull { it.type == config.devicePowerType }
            ?: PPScaleDefine.PPDevicePowerType.PPDevicePowerTypeUnknow
        model.deviceConnectType = PPScaleDefine.PPDeviceConnectType.values().firstOrNull { it.type == config.deviceConnectType }
            ?: PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeUnknow
        model.deviceFuncType = config.deviceFuncType
        model.deviceUnitType = config.deviceUnitType
        model.advLength = config.advLength
        model.macAddressStart = config.macAddressStart
        model.standardType = config.standardType
        model.httpType = config.httpType
        model.needAuth = config.needAuth
        model.imgUrl = config.imgUrl
        // Must stay after the protocol, connect, device type and function fields above, because
        // peripheralType reads them from the model.
        model.devicePeripheralType = peripheralType(model)
        return model
    }

    /** The manager family that drives a device of this protocol and kind. */
    fun peripheralType(model: PPDeviceModel): PPScaleDefine.PPDevicePeripheralType {
        // Protocols with their own family map directly; only the rest reach the else branch, which
        // decides by connect type, device type and function bits.
        return when (model.deviceProtocolType) {
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre -> PPScaleDefine.PPDevicePeripheralType.PeripheralTorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre,
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A,
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_B,
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_C -> PPScaleDefine.PPDevicePeripheralType.PeripheralBorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeDorre -> PPScaleDefine.PPDevicePeripheralType.PeripheralDorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeForre -> PPScaleDefine.PPDevicePeripheralType.PeripheralForre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeKorre -> PPScaleDefine.PPDevicePeripheralType.PeripheralKorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeLorre -> PPScaleDefine.PPDevicePeripheralType.PeripheralLorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre -> PPScaleDefine.PPDevicePeripheralType.PeripheralMorre
            PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV4 -> PPScaleDefine.PPDevicePeripheralType.PeripheralIce
            else -> when {
                // Broadcast is checked before CA, so a broadcast CA scale gets Hamburger on V3 and
                // Grapes on any other protocol, and a broadcast non-CA scale gets Banana.
                model.deviceConnectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast ->
                    if (model.deviceType != PPScaleDefine.PPDeviceType.PPDeviceTypeCA) PPScaleDefine.PPDevicePeripheralType.PeripheralBanana
                    else if (model.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3) PPScaleDefine.PPDevicePeripheralType.PeripheralHamburger
                    else PPScaleDefine.PPDevicePeripheralType.PeripheralGrapes
                // A connected CA scale gets Fish on V3, otherwise Egg. A non-CA scale with the
                // Wi-Fi function bit set gets Apple, for example a non-broadcast V3 scale; every
                // other scale gets Coconut.
                model.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA ->
                    if (model.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3)
                        PPScaleDefine.PPDevicePeripheralType.PeripheralFish
                    else PPScaleDefine.PPDevicePeripheralType.PeripheralEgg
                (model.deviceFuncType and PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type) != 0 ->
                    PPScaleDefine.PPDevicePeripheralType.PeripheralApple
                else -> PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut
            }
        }
    }
}
