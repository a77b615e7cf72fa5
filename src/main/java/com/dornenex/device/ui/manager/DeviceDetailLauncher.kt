/*
 * Turns a stored device record into a peripheral category and opens the detail screen that suits
 * it. startDetailActivity and startFoodScaleDetail look the device up by MAC address through
 * DeviceRepository, classify it with resolvePeripheralType, then pick an activity class in a when.
 * Data reaches the target screen two ways: an intent extra under ADDRESS_KEY, and static fields on
 * the activity classes (delayTime, currentDevice and the measure flags). Those statics are shared
 * across every launch, so each branch writes them before calling startActivity.
 * launchDetailThrottled wraps startDetailActivity with a two-second guard based on the shared
 * lastLaunchTime.
 */
package com.dornenex.device.ui.manager

import android.content.Context
import android.content.Intent

import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceForreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceKiwifruitDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.morre.DeviceMorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.normal.FoodScaleDetailActivity
import com.dornenex.ppbase.PPScaleDefine.PPDeviceCalcuteType.*
import com.dornenex.ppbase.PPScaleDefine.PPDeviceConnectType.*
import com.dornenex.ppbase.PPScaleDefine.PPDevicePeripheralType
import com.dornenex.ppbase.PPScaleDefine.PPDevicePeripheralType.*
import com.dornenex.ppbase.PPScaleDefine.PPDeviceProtocolType.*
import com.dornenex.ppbase.PPScaleDefine.PPDeviceType
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device

import unnamed.DeviceRepository
import unnamed.ToastUtils

/**
 * A singleton, so lastLaunchTime and the static fields it writes on activity classes are shared by
 * every caller in the process.
 */
object DeviceDetailLauncher {
    /**
     * Extra key under which the MAC address goes to the non-food-scale detail screens; the
     * food-scale branches pass the Device object through currentDevice instead.
     */
    val ADDRESS_KEY: String = "address"
    const val H5_TYPE_KEY: String = "jumper_h5_type"
    /**
     * Time in epoch milliseconds of the last launch accepted by launchDetailThrottled. Its start
     * value of 0 makes the first call always pass the two-second check.
     */
    var lastLaunchTime = 0L

    /**
     * 确定外设类型
     */
    fun resolvePeripheralType(device: Device?): PPDevicePeripheralType {
        // A null device, such as an address the repository does not know, skips every branch and
        // ends at the PeripheralApple default below.
        if(device != null) {
            // Connect type is checked before protocol, so an LTE device is always
            // PeripheralKiwifruit whatever its protocol.
            if (device.deviceConnectType == PPDeviceConnectTypeLte.type) {
                return PeripheralKiwifruit
            } else if (device.deviceConnectType == PPDeviceConnectTypeDirect.type) {

                // In direct-connect mode, protocol picks the group and device type splits it
                // further. deviceType is compared with an enum ordinal, so reordering the
                // PPDeviceType constants would change which devices match.
                if (device.deviceProtocolType == PPDeviceProtocolTypeV2.type) {
                    if (device.deviceType == PPDeviceType.PPDeviceTypeCA.ordinal) {
                        return PeripheralEgg
                    } else {
                        // Example: direct connect, V2 protocol, a deviceType other than the CA
                        // ordinal and calculate type InScale gives PeripheralDurian. Any other
                        // calculate type gives PeripheralApple.
                        if (device.deviceCalcuteType == PPDeviceCalcuteTypeInScale.type) {
                            return PeripheralDurian
                        } else {
                            return PeripheralApple
                        }
                    }
                } else if (device.deviceProtocolType == PPDeviceProtocolTypeV3.type) {
                    // V3 over direct connect: a CA device is PeripheralFish and every other device
                    // type is PeripheralCoconut.
                    if (device.deviceType == PPDeviceType.PPDeviceTypeCA.ordinal) {
                        return PeripheralFish
                    }
                    return PeripheralCoconut
                } else if (device.deviceProtocolType == PPDeviceProtocolTypeV4.type) {
                    return PeripheralIce
                } else if (device.deviceProtocolType == PPDeviceProtocolTypeTorre.type) {
                    return PeripheralTorre
                } else if (device.deviceProtocolType == PPDeviceProtocolTypeBorre.type ||
                    device.deviceProtocolType == PPDeviceProtocolTypeBorre_A.type ||
                    device.deviceProtocolType == PPDeviceProtocolTypeBorre_B.type
                ) {
                    // Three Borre protocol variants share one category and so open the same detail
                    // screen.
                    return PeripheralBorre
                }else if (device.deviceProtocolType == PPDeviceProtocolTypeForre.type) {
                    return PeripheralForre
                }else if (device.deviceProtocolType == PPDeviceProtocolTypeKorre.type) {
                    return PeripheralKorre
                }else if (device.deviceProtocolType == PPDeviceProtocolTypeLorre.type) {
                    return PeripheralLorre
                }else if (device.deviceProtocolType == PPDeviceProtocolTypeMorre.type) {
                    return PeripheralMorre
                }else if (device.deviceProtocolType == PPDeviceProtocolTypeDorre.type) {
                    // A direct-connect protocol missing from this chain drops out of it and
                    // returns the PeripheralApple default.
                    return PeripheralDorre
                }
            } else {
                // Reached for any connect type other than LTE and Direct. Only V2 and V3 are split
                // here, by the same CA test; any other protocol falls to the default.
                if (device.deviceProtocolType == PPDeviceProtocolTypeV2.type) {
                    if (device.deviceType == PPDeviceType.PPDeviceTypeCA.ordinal) {
                        return PeripheralGrapes
                    }
                    return PeripheralBanana
                } else if (device.deviceProtocolType == PPDeviceProtocolTypeV3.type) {
                    if (device.deviceType == PPDeviceType.PPDeviceTypeCA.ordinal) {
                        return PeripheralHamburger
                    }
                    return PeripheralJambul
                }
            }
        }
        // Shared fallback for a null device and for every combination not matched above.
        return PeripheralApple
    }

    /**
     * tag controls the measure flags in most branches: 0 sets isDirectlyStartMeasure to false, 3
     * sets isBabyMeasure, 4 sets isPetMeasure, and any other value sets isDirectlyStartMeasure to
     * true. The baby and pet flags are only ever set to true here. A device not found by address
     * still opens DeviceNormalDetailActivity through the PeripheralApple default.
     */
    fun startDetailActivity(context: Context, address: String, delayTime: Long = 0, tag: Int = 0) {
        val device = DeviceRepository.getInstance().getDeviceByMac(address)
        when (resolvePeripheralType(device)) {
            // For tags 3 and 4 these branches leave isDirectlyStartMeasure untouched, so it keeps
            // whatever value an earlier launch stored.
            PeripheralCoconut, PeripheralJambul -> {
                val intent = Intent(context, DeviceNormalDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                if (tag == 0) {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = false
                } else if (tag == 3) {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                } else if (tag == 4) {
                    DeviceDetailBaseActivity.isPetMeasure = true
                } else {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = true
                }
                context.startActivity(intent)
            }

            // Handled exactly like the branch above and opens the same activity.
            PeripheralApple, PeripheralBanana, PeripheralDurian -> {
                val intent = Intent(context, DeviceNormalDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                if (tag == 0) {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = false
                } else if (tag == 3) {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                } else if (tag == 4) {
                    DeviceDetailBaseActivity.isPetMeasure = true
                } else {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = true
                }
                context.startActivity(intent)
            }

            // Food-scale branches ignore tag and put no address extra on the intent. The screen
            // gets the Device through the static currentDevice, which may be null if the lookup
            // failed.
            PeripheralGrapes, PeripheralHamburger -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, FoodScaleDetailActivity::class.java)
                context.startActivity(intent)
            }

            PeripheralIce -> {
                val intent = Intent(context, DeviceV4DetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                if (tag == 0) {
                    DeviceV4DetailActivity.isDirectlyStartMeasure = false
                } else if (tag == 3) {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                } else if (tag == 4) {
                    DeviceDetailBaseActivity.isPetMeasure = true
                } else {
                    DeviceV4DetailActivity.isDirectlyStartMeasure = true
                }
                context.startActivity(intent)
            }

            // This category ignores tag and sets no measure flags; it only passes delayTime and
            // the address.
            PeripheralKiwifruit -> {
                val intent = Intent(context, DeviceKiwifruitDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                context.startActivity(intent)
            }

            // Same food-scale screen and static hand-off as the Grapes and Hamburger branch.
            PeripheralEgg, PeripheralFish -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, FoodScaleDetailActivity::class.java)
                context.startActivity(intent)
            }

            // Unlike the normal branches, tags 0, 3 and 4 all write isDirectlyStartMeasure
            // explicitly. isFromLaunch stays false for those tags and becomes true only in the
            // last branch, so tag 1 opens the screen with direct measuring on.
            PeripheralTorre -> {
                val intent = Intent(context, DeviceTorreDetailActivity::class.java)
                var isFromLaunch = false
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                Logger.d("start DeviceTorreDetailActivity tag: $tag")
                if (tag == 0) {
                    DeviceTorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    context.startActivity(intent)
                } else if (tag == 3) {
                    DeviceTorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    DeviceDetailBaseActivity.isBabyMeasure = true
                    context.startActivity(intent)
                } else if (tag == 4) {
                    DeviceTorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    DeviceDetailBaseActivity.isPetMeasure = true
                    context.startActivity(intent)
                } else {
                    isFromLaunch = true
                    DeviceTorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    context.startActivity(intent)
                }
            }

            // Same tag handling as the Torre branch, applied to the Borre activity's own
            // isDirectlyStartMeasure field.
            PeripheralBorre -> {
                val intent = Intent(context, DeviceBorreDetailActivity::class.java)
                var isFromLaunch = false
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                Logger.d("start DeviceBorreDetailActivity tag: $tag")
                if (tag == 0) {
                    DeviceBorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    context.startActivity(intent)
                } else if (tag == 3) {
                    DeviceBorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    DeviceDetailBaseActivity.isBabyMeasure = true
                    context.startActivity(intent)
                } else if (tag == 4) {
                    DeviceBorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    DeviceDetailBaseActivity.isPetMeasure = true
                    context.startActivity(intent)
                } else {
                    isFromLaunch = true
                    DeviceBorreDetailActivity.isDirectlyStartMeasure = isFromLaunch
                    context.startActivity(intent)
                }
            }
            // Same tag rules as the normal branches, but they act on the Forre activity's own
            // flag.
            PeripheralForre -> {
                val intent = Intent(context, DeviceForreDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                Logger.d("start DeviceForreDetailActivity tag: $tag")
                if (tag == 0) {
                    DeviceForreDetailActivity.isDirectlyStartMeasure = false
                } else if (tag == 3) {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                } else if (tag == 4) {
                    DeviceDetailBaseActivity.isPetMeasure = true
                } else {
                    DeviceForreDetailActivity.isDirectlyStartMeasure = true
                }
                context.startActivity(intent)
            }
            // The Korre, Lorre and Morre screens are food-scale screens: each ignores tag and
            // receives only currentDevice and delayTime.
            PeripheralKorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                context.startActivity(Intent(context, DeviceKorreDetailActivity::class.java))
            }
            PeripheralLorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                context.startActivity(Intent(context, DeviceLorreDetailActivity::class.java))
            }
            PeripheralMorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                context.startActivity(Intent(context, DeviceMorreDetailActivity::class.java))
            }
            // The nested form gives the same results as the normal branches. Tag 3 sets the baby
            // flag and tag 4 the pet flag. Any other tag sets isDirectlyStartMeasure to tag != 0,
            // so tag 0 gives false and tag 2 gives true.
            PeripheralDorre -> {
                val intent = Intent(context, DeviceDorreDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                Logger.d("start DeviceTorreDetailActivity tag: $tag")
                if (tag != 3) {
                    if (tag == 4) {
                        DeviceDetailBaseActivity.isPetMeasure = true
                    } else {
                        DeviceDorreDetailActivity.isDirectlyStartMeasure = tag != 0
                    }
                    context.startActivity(intent)
                } else {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                    context.startActivity(intent)
                }
            }
            else -> {
                // resolvePeripheralType returns no value that reaches this branch. It only catches
                // enum constants the resolver never produces, and it treats them like the normal
                // scale branches.
                val intent = Intent(context, DeviceNormalDetailActivity::class.java)
                DeviceDetailBaseActivity.delayTime = delayTime
                intent.putExtra(ADDRESS_KEY, address)
                if (tag == 0) {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = false
                } else if (tag == 3) {
                    DeviceDetailBaseActivity.isBabyMeasure = true
                } else if (tag == 4) {
                    DeviceDetailBaseActivity.isPetMeasure = true
                } else {
                    DeviceNormalDetailActivity.isDirectlyStartMeasure = true
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * 距上次启动是否不足 2 秒
     */
    fun isRecentLaunch(): Boolean {
        // Example: with lastLaunchTime at 10000, a call at 11500 gives 1500 < 2000, which counts
        // as recent; a call at 12000 gives exactly 2000, which does not.
        return System.currentTimeMillis() - lastLaunchTime < 2000
    }

    /**
     * The timestamp is updated only when a launch goes ahead, so rejected taps do not extend the
     * two-second window.
     */
    fun launchDetailThrottled(context: Context, address: String, delayTime: Long = 0L, tag: Int = 0) {
        if (!isRecentLaunch()) {
            lastLaunchTime = System.currentTimeMillis()
            startDetailActivity(context, address, delayTime, tag)
        } else {
            // A rapid repeat shows a short message instead of opening the page again.
            ToastUtils.show("请勿频繁启动设备页面")
        }
    }

    /**
     * 启动 FoodScale 详情页面
     */
    fun startFoodScaleDetail(context: Context, address: String, delayTime: Long = 0, hasSaveWeightButton: Boolean = true) {
        // Unlike startDetailActivity, this path has no throttle, no tag and no ADDRESS_KEY extra.
        // Every branch, including the fallback, hands the Device over through the static
        // currentDevice.
        val device = DeviceRepository.getInstance().getDeviceByMac(address)
        val peripheralType = resolvePeripheralType(device)
        
        // Non-food-scale categories, and a null device resolved to PeripheralApple, also fall into
        // the else branch and open FoodScaleDetailActivity.
        when (peripheralType) {
            PeripheralEgg, PeripheralFish -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, FoodScaleDetailActivity::class.java)
                // Each branch puts the same boolean extra under the key
                // "is_has_save_weight_button"; the target screen is expected to read it under
                // exactly that key.
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
            PeripheralKorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, DeviceKorreDetailActivity::class.java)
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
            PeripheralLorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, DeviceLorreDetailActivity::class.java)
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
            PeripheralMorre -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, DeviceMorreDetailActivity::class.java)
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
            PeripheralGrapes, PeripheralHamburger -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, FoodScaleDetailActivity::class.java)
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
            else -> {
                DeviceDetailFoodScaleBaseActivity.currentDevice = device
                DeviceDetailFoodScaleBaseActivity.delayTime = delayTime
                val intent = Intent(context, FoodScaleDetailActivity::class.java)
                intent.putExtra("is_has_save_weight_button", hasSaveWeightButton)
                context.startActivity(intent)
            }
        }
    }
}
