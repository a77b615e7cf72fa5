/*
 * Reads translation JSON text from the app's bundled assets. The Chinese and English files are
 * read once, when the object is first used; getLocalizedJson reads the file for the stored
 * language every time it is called. Both paths need AppConfigCommon.appContext to be set before
 * use.
 */
package unnamed

import android.content.Context
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AssetJsonLoader {
    val zhJson: String
    val enJson: String
    init {
        // If appContext is still null here, the !! throws and the object fails to initialise.
        zhJson = readAssetFile(AppConfigCommon.appContext!!,"zh.json")
        enJson = readAssetFile(AppConfigCommon.appContext!!,"en.json")
    }

    fun getLocalizedJson(): String? {
        val languageCode = AppPreferences.instance.languageCode
        // For example, "zh-tw" opens zh_tw.json, and "en" is used as is to open en.json.
        val code = if (languageCode == "zh-tw") {
            "zh_tw"
        } else {
            languageCode
        }
        val content = readAssetFile(AppConfigCommon.appContext!!,"${code}.json")
        // A missing file reads as an empty string. That, or any content of 10 characters or fewer,
        // is treated as having no translation.
        if (content.length <= 10) {
            return null
        }
        return content

    }


    /**
     * 读取文件内容
     */
    fun readAssetFile(context: Context, filePath: String): String {
        val stringBuilder = StringBuilder()
        try {
            context.assets.open(filePath).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    var line = reader.readLine()
                    // Line breaks are dropped, so the lines are joined with nothing between them.
                    while (line != null) {
                        stringBuilder.append(line)
                        line = reader.readLine()
                    }
                }
            }
        } catch (exception: IOException) {
            // On failure, whatever was read so far is returned, which may be empty.
            LogUtils.instance.logWithAppTag("读取翻译失败 filePath:$filePath")
            exception.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
