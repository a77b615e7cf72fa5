/*
 * Opens this app's page in an app store, choosing the store from the saved country code and the
 * device brand. getDeviceBrand reads the Build fields, logs them and returns the manufacturer, or
 * the brand when the manufacturer is "unknown". openAppMarket maps that result to a store-specific
 * URI and starts a view intent, showing a translated toast if the launch throws. getRegionCode
 * just returns the fixed value "CN".
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.dornenex.toolsutils.log.LogUtils

object MarketHelper {


    fun getRegionCode(): String {
        return "CN"
    }
    fun getDeviceBrand(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val brand = Build.BRAND

        LogUtils.instance.logDefault("DeviceBrand", "Manufacturer: $manufacturer, Model: $model, Brand: $brand")

        // Some devices report an unknown manufacturer, fall back to the brand
        return if (manufacturer.equals("unknown", ignoreCase = true)) {
            brand
        } else {
            manufacturer
        }

    }

    fun openAppMarket(context: Context) {
        val countryCode = AppPreferences.instance.getCountryCode()

        LogUtils.instance.logWithAppTag("Country Code: $countryCode")

        val brand = MarketHelper.getDeviceBrand()
        val intent = when {
            countryCode != "CN" -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            }
            brand.equals("Huawei", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=${context.packageName}"))
            }
            brand.equals("Xiaomi", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=${context.packageName}"))
            }
            brand.equals("OPPO", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("oppomarket://details?id=${context.packageName}"))
            }
            brand.equals("Honor", ignoreCase = true) || brand.equals("Huawei Honor", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=${context.packageName}"))
            }
            brand.equals("Meizu", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("mstore://details?id=${context.packageName}"))
            }
            brand.equals("Vivo", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("vivo://details?id=${context.packageName}"))
            }
            brand.equals("Samsung", ignoreCase = true) -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/${context.packageName}"))
            }
            else -> {
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            }
        }

        try {
            // The new-task flag lets this start from a non-activity context. If no installed app
            // handles the chosen scheme, startActivity throws, and the catch shows the failure
            // toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                AppPreferences.instance.translate("TIAO_ZHUAN_YING_YONG_SHI_CHANG_FAIL"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


}
