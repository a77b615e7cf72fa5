/*
 * Wraps Google sign-in and the Google Fit APIs in one app-wide singleton: it checks and requests
 * Fit permissions, signs out, subscribes to weight recording, and writes weight, body fat, heart
 * rate, basal metabolism and nutrition readings to the Fit history. Each insert method builds a
 * raw, single-source DataSet timed relative to now, passes it to the history client of the last
 * signed-in account, and logs the task outcome through a matching private listener. signOut relies
 * on signInClient, which only initSignInClient sets, so that method must run first. The insert
 * methods expect a signed-in account and throw without one.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInClient as SignInClient
import com.google.android.gms.fitness.Fitness as FitnessApi
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.tasks.Task as DecodeObservable
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.dornenex.toolsutils.log.LogUtils
import com.norveto.ppscale.vo.PPKorreFoodInfo

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object GoogleFitManager {
    /**
     * Built from an activity context and held here until the next initSignInClient call replaces
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    private var signInClient: SignInClient? = null // 声明 GoogleSignInClient
    private var signInOptions: GoogleSignInOptions? = null
    // 创建 FitnessOptions 对象并配置想要访问的数据类型和操作
    private val fitnessOptions: FitnessOptions = FitnessOptions.builder()
        .addDataType(DataType.TYPE_WEIGHT, 1)
        .addDataType(DataType.TYPE_NUTRITION, 1)
        .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, 1)
        .addDataType(DataType.TYPE_HEART_RATE_BPM, 1)
        .addDataType(DataType.TYPE_BASAL_METABOLIC_RATE, 1)
        .build()

    /**
     * Request code handed to requestPermissions; the activity's result handling must match this
     * code to learn the outcome of the consent screen.
     */
    private const val REQUEST_CODE = 0X01

    /**
     * 初始化googleSignInClient
     *
     */
    fun initSignInClient(appCompatActivity: AppCompatActivity) {
        // 这是默认的登录类型，如果你需要使用更多的类型，比如获取用户的邮箱信息等
        signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile().build()
        // Each call overwrites both fields; the options ask for email, ID and profile on top of
        // the default sign-in.
        signInClient = GoogleSignIn.getClient(appCompatActivity, signInOptions!!)
    }

    /**
     * 查看此应用是否被授权可代表当前用户访问googlefit。
     *
     * @param context 上下文对象，通常是一个 Activity 或 Application 的上下文
     * @return 如果当前用户已授权此应用访问googlefit，则返回 `true`，否则返回 `false`
     */
    fun isAuthorized(context: Context): Boolean {
        // This is the app's own Fit switch from preferences; both it and the account's permissions
        // must hold for a true result.
        val isGoogleFitCheck = AppPreferences.isGoogleFitOpen()
        val isG = if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context))
        } else {
            false
        }

        // Because of &&, the permission check only runs when the preference switch is on.
        return isGoogleFitCheck && GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context))

    }


    /**
     * 登出google fit
     *
     * @param context 上下文对象，通常是一个 Activity 或 Application 的上下文
     * @param callback 回调函数，用于指示登出操作是否成功，参数为 true 表示登出成功，参数为 false 表示登出失败
     */
    fun signOut(context: Context, callback: (Boolean) -> Unit) {
        // With no signed-in account there is nothing to sign out of, so the callback gets true at
        // once and signInClient is not touched.
        if (GoogleSignIn.getLastSignedInAccount(context) == null) {
            callback(true) // 如果没有登录，直接返回成功
            LogUtils.logInfoTagged("GoogleFit","已经登出")
        } else {
            // If initSignInClient has not run, signInClient is null, the whole chain is skipped
            // and neither callback fires.
            signInClient?.signOut()
                ?.addOnSuccessListener {
                    callback(true)
                    LogUtils.logInfoTagged("GoogleFit","成功登出")
                }
                ?.addOnFailureListener {
                    callback(false)
                    LogUtils.logInfoTagged("GoogleFit","登出失败，请稍后再试")
                }
        }
    }


    /**
     * 提示用户登录和授权以允许此应用程序访问googlefit
     */

    fun requestAuthorization(
        context: AppCompatActivity,
        isCloseGoogleFit: Boolean,
        callback: (Boolean) -> Unit,
    ) {
        // When isCloseGoogleFit is true, the result is false without any permission check or
        // prompt.
        if (!isCloseGoogleFit) {
            val fitPermissionHelper = FitPermissionHelper()
            // If FitPermissionHelper reports a denied state, the result is false and no consent
            // screen is shown.
            val denied = fitPermissionHelper.isDenied(fitPermissionHelper.getPermissionState(context))
            if (denied) {
                callback(false)
            } else {
                val account = GoogleSignIn.getLastSignedInAccount(context)
                // fitnessOptions lists weight, nutrition, body fat, heart rate and basal metabolic
                // rate, each with access value 1; lacking any one of them leads to the prompt.
                if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                    // This branch starts the consent flow and returns without calling the
                    // callback; the outcome returns to the activity under REQUEST_CODE.
                    GoogleSignIn.requestPermissions(context, REQUEST_CODE, GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)
                } else {
                    // Already authorized: weight recording is subscribed before callback(true),
                    // and the result of that subscription is only logged.
                    subscribeWeight(context)
                    // GoogleFit is authorized
                    // 已经登录，进行下一步操作
                    callback(true)

                }
            }
        } else {

            callback(false)
        }

    }


    /*
    * 注册体重录入体重数据
    * */

    fun subscribeWeight(activity: AppCompatActivity) {
        val dataType = DataType.TYPE_WEIGHT
        subscribeDataType(dataType, activity)
    }


    private fun subscribeDataType(dataType: DataType, activity: AppCompatActivity) {
        // With no signed-in account the subscription is skipped silently, which also protects the
        // !! on the next line.
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) return
        val account = GoogleSignIn.getLastSignedInAccount(activity)!!
        // The recording client subscribes the account to the data type; success and failure are
        // only logged and never reach the caller.
        FitnessApi.getRecordingClient(activity, account)
            .subscribe(dataType)
            .addOnSuccessListener { logFitResult(it) }
            .addOnFailureListener { e -> logError(e) }
    }

    private fun logFitResult(it: Void?) {
        it?.let {
            LogUtils.logInfoTagged("googleFit ","$it")
        }
    }

    private fun logError(e: Exception) {
        LogUtils.logInfoTagged("googleFit","$e")
    }


    /**********************  插入真实的BODY数据****************************/
    private fun buildWeightDataSet(context: Context, weight: Float): DataSet {
        // Every build method follows this pattern: end is now and start is a fixed offset before
        // it. Here the offset is one hour, so a reading at 10:30 covers 9:30 to 10:30.
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val endTime: Long = cal.getTimeInMillis()
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime: Long = cal.getTimeInMillis()

        // A raw data source tied to this app's package; the data set gets exactly one point
        // carrying the weight value.
        val blsDataSource: DataSource =
            DataSource.Builder().setAppPackageName(context).setDataType(DataType.TYPE_WEIGHT).setType(DataSource.TYPE_RAW).build()
        val blsDataSet = DataSet.create(blsDataSource)
        val weightDataPoint = blsDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        val fieldValue: Value = weightDataPoint.getValue(Field.FIELD_WEIGHT)
        fieldValue.setFloat(weight)
        blsDataSet.add(weightDataPoint)
        return blsDataSet
    }



    /**
     * Uses the same one-hour window as weight; context!! throws NullPointerException for a null
     * context before any Fit call is made.
     */
    private fun buildBodyFatDataSet(context: Context?, bodyFat: Float): DataSet {
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val endTime: Long = cal.getTimeInMillis()
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime: Long = cal.getTimeInMillis()

        val blsDataSource: DataSource =
            DataSource.Builder().setAppPackageName(context!!).setDataType(DataType.TYPE_BODY_FAT_PERCENTAGE).setType(DataSource.TYPE_RAW).build()
        val blsDataSet = DataSet.create(blsDataSource)
        val bodyFatDataPoint = blsDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        // The percentage field receives bodyFat exactly as given, with no scaling.
        val fieldValue: Value = bodyFatDataPoint.getValue(Field.FIELD_PERCENTAGE)
        fieldValue.setFloat(bodyFat)
        blsDataSet.add(bodyFatDataPoint)
        return blsDataSet
    }

    private fun buildHeartRateDataSet(context: Context?, heartRate: Int): DataSet {

        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val endTime: Long = cal.getTimeInMillis()
        // Heart rate uses a two-minute window, for example 10:28:00 to 10:30:00.
        cal.add(Calendar.MINUTE, -2)
        val startTime: Long = cal.getTimeInMillis()

        val blsDataSource: DataSource =
            DataSource.Builder().setAppPackageName(context!!).setDataType(DataType.TYPE_HEART_RATE_BPM).setType(DataSource.TYPE_RAW).build()
        val blsDataSet = DataSet.create(blsDataSource)
        val heartRateDataPoint = blsDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        val fieldValue: Value = heartRateDataPoint.getValue(Field.FIELD_BPM)
        // The Int bpm is stored as a float, so 72 becomes 72.0.
        fieldValue.setFloat(heartRate.toFloat())
        blsDataSet.add(heartRateDataPoint)
        return blsDataSet
    }

    private fun buildBasalMetabolismDataSet(context: Context?, basalMetabolism: Int): DataSet {
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val endTime: Long = cal.getTimeInMillis()
        // Basal metabolism uses a one-minute window.
        cal.add(Calendar.MINUTE, -1)
        val startTime: Long = cal.getTimeInMillis()

        val blsDataSource: DataSource =
            DataSource.Builder().setAppPackageName(context!!).setDataType(DataType.TYPE_BASAL_METABOLIC_RATE).setType(DataSource.TYPE_RAW).build()
        val blsDataSet = DataSet.create(blsDataSource)
        val basalMetabolismDataPoint = blsDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        // The calories field receives the Int converted to float, with no unit conversion.
        val fieldValue: Value = basalMetabolismDataPoint.getValue(Field.FIELD_CALORIES)
        fieldValue.setFloat(basalMetabolism.toFloat())
        blsDataSet.add(basalMetabolismDataPoint)
        return blsDataSet
    }

    /**
     * 将 PPKorreFoodInfo 列表映射为 Google Fit 的 DataSet（所有条目合并为一个 DataSet，使用相同的时间区间）。
     * 不饱和脂肪、维生素 C、维生素 A 仅在大于 0 时写入。
     */
    private fun buildNutritionDataSet(context: Context, foodList: List<PPKorreFoodInfo?>?): DataSet {
        // Every food entry shares this one-minute window ending now, so a list of three foods
        // yields three points with identical intervals.
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val endTime: Long = cal.timeInMillis
        cal.add(Calendar.MINUTE, -1)
        val startTime: Long = cal.timeInMillis

        val nutritionDataSource: DataSource =
            DataSource.Builder().setAppPackageName(context).setDataType(DataType.TYPE_NUTRITION).setType(DataSource.TYPE_RAW).build()
        val nutritionDataSet = DataSet.create(nutritionDataSource)

        // A null list, or one holding only nulls, yields an empty data set, and insertNutrition
        // still submits it.
        if (foodList != null) {
            for (foodInfo in foodList) {
                if (foodInfo == null) continue

                // 1. 时间戳
                val dataPoint =
                    nutritionDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)

                val v = dataPoint.getValue(Field.FIELD_NUTRIENTS)
                // A nutrient missing on the entry counts as 0.0; the multiplication by 1.0 leaves
                // the value unchanged.
                val calories = (foodInfo.calories ?: 0.0) * 1.0
                val protein = (foodInfo.protein ?: 0.0) * 1.0
                val fatTotal = (foodInfo.totalFat ?: 0.0) * 1.0
                val fatSat = (foodInfo.saturatedFat ?: 0.0) * 1.0
                val fatTrans = (foodInfo.transFat ?: 0.0) * 1.0
                // Unsaturated fat is derived, not read. Total 10, saturated 3 and trans 1 give 6.
                // Total 2 and saturated 3 give -1, which is clamped to 0 and then left out below.
                val fatUnsat = (fatTotal - fatSat - fatTrans).coerceAtLeast(0.0)
                val carbs = (foodInfo.totalCarbohydrates ?: 0.0) * 1.0
                val fiber = (foodInfo.dietaryFiber ?: 0.0) * 1.0
                val sugar = (foodInfo.sugars ?: 0.0) * 1.0
                val cholesterol = (foodInfo.cholesterol ?: 0.0) * 1.0
                val sodium = (foodInfo.sodium ?: 0.0) * 1.0
                val potassium = (foodInfo.potassiumMg ?: 0.0) * 1.0
                val calcium = (foodInfo.calciumMg ?: 0.0) * 1.0
                val iron = (foodInfo.ironMg ?: 0.0) * 1.0
                // Both vitamin values are multiplied by 1000 before writing, so a vitaminCG of
                // 0.06 becomes 60.
                val vitaminC = (foodInfo.vitaminCG ?: 0.0) * 1000.0 * 1.0
                val vitaminA = (foodInfo.vitaminAG ?: 0.0) * 1000.0 * 1.0


                // These thirteen nutrients are written on every point, zeros included.
                v.setKeyValue(Field.NUTRIENT_CALORIES,calories.toFloat())
                v.setKeyValue(Field.NUTRIENT_PROTEIN,protein.toFloat())
                v.setKeyValue(Field.NUTRIENT_TOTAL_FAT,fatTotal.toFloat())
                v.setKeyValue(Field.NUTRIENT_SATURATED_FAT,fatSat.toFloat())
                v.setKeyValue(Field.NUTRIENT_TRANS_FAT,fatTrans.toFloat())
                v.setKeyValue(Field.NUTRIENT_TOTAL_CARBS,carbs.toFloat())
                v.setKeyValue(Field.NUTRIENT_DIETARY_FIBER,fiber.toFloat())
                v.setKeyValue(Field.NUTRIENT_SUGAR,sugar.toFloat())
                v.setKeyValue(Field.NUTRIENT_CHOLESTEROL,cholesterol.toFloat())
                v.setKeyValue(Field.NUTRIENT_SODIUM,sodium.toFloat())
                v.setKeyValue(Field.NUTRIENT_POTASSIUM,potassium.toFloat())
                v.setKeyValue(Field.NUTRIENT_CALCIUM,calcium.toFloat())
                v.setKeyValue(Field.NUTRIENT_IRON,iron.toFloat())


                // These three are written only when strictly positive, so a zero or clamped value
                // leaves the key absent from the map.
                if (fatUnsat > 0.0) {
                    v.setKeyValue(Field.NUTRIENT_UNSATURATED_FAT, fatUnsat.toFloat())
                }
                if (vitaminC > 0.0) {
                    v.setKeyValue(Field.NUTRIENT_VITAMIN_C, vitaminC.toFloat())
                }
                if (vitaminA > 0.0) {
                    v.setKeyValue(Field.NUTRIENT_VITAMIN_A, vitaminA.toFloat())
                }


                // 2. 名称
                val foodName = foodInfo.foodName ?: ""
                // A null or empty name leaves the food item field unset.
                if (foodName.isNotEmpty()) {
                    dataPoint.getValue(Field.FIELD_FOOD_ITEM).setString(foodName)
                }

                // 3. 餐类型设为 0（未指定）
                dataPoint.getValue(Field.FIELD_MEAL_TYPE).setInt(0)

                nutritionDataSet.add(dataPoint)
            }
        }

        return nutritionDataSet
    }




    /**
     * account!! throws NullPointerException when no account is signed in. The returned task is the
     * same one the logging listener is attached to, so callers can add their own listeners.
     */
    fun insertWeight(context: Context, weight: Float): DecodeObservable<Void> {
        val dataSet = buildWeightDataSet(context, weight)
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return FitnessApi.getHistoryClient(context, account!!)
            .insertData(dataSet)
            .addOnCompleteListener { task -> onWeightInserted(task) }
    }

    fun insertBodyFat(context: Context?, bodyFat: Float): DecodeObservable<Void> {
        val dataSet = buildBodyFatDataSet(context, bodyFat)
        // A null context has already thrown inside buildBodyFatDataSet before this line is
        // reached.
        val account = GoogleSignIn.getLastSignedInAccount(context!!)
        return FitnessApi.getHistoryClient(context, account!!)
            .insertData(dataSet)
            .addOnCompleteListener { task -> onBodyFatInserted(task) }
    }

    /**
     * Same flow as insertBodyFat; the bpm reaches Fit as a float over a two-minute window.
     */
    fun insertHeartRate(context: Context?, heartRate: Int): DecodeObservable<Void> {
        val dataSet = buildHeartRateDataSet(context, heartRate)
        val account = GoogleSignIn.getLastSignedInAccount(context!!)
        return FitnessApi.getHistoryClient(context, account!!)
            .insertData(dataSet)
            .addOnCompleteListener { task -> onHeartRateInserted(task) }
    }

    fun insertBasalMetabolism(context: Context?, basalMetabolism: Int): DecodeObservable<Void> {
        val dataSet = buildBasalMetabolismDataSet(context, basalMetabolism)
        val account = GoogleSignIn.getLastSignedInAccount(context!!)
        return FitnessApi.getHistoryClient(context, account!!)
            .insertData(dataSet)
            .addOnCompleteListener { task -> onBasalMetabolismInserted(task) }
    }

    /**
     * 插入单个或多个食物的营养数据到 Google Fit。
     * @param foodList 可包含 1 个或多个食物条目；为空时仅返回空 DataSet 写入任务。
     */
    fun insertNutrition(context: Context, foodList: List<PPKorreFoodInfo?>?): DecodeObservable<Void> {
        // An empty or null foodList still produces an insert request carrying an empty data set.
        val dataSet = buildNutritionDataSet(context, foodList)
        val account = GoogleSignIn.getLastSignedInAccount(context)
        return FitnessApi.getHistoryClient(context, account!!)
            .insertData(dataSet)
            .addOnCompleteListener { task -> onNutritionInserted(task) }
    }

    /**
     * Weight and body fat log identical messages, so the log alone does not show which insert
     * finished.
     */
    private fun onWeightInserted(task: DecodeObservable<Void>) {
        if (task.isSuccessful()) {
            LogUtils.logWithAppTag("googlefit插入数据成功")
        } else {
            LogUtils.logWithAppTag("googlefit数据插入失败")
        }
    }

    private fun onBodyFatInserted(task: DecodeObservable<Void>) {
        if (task.isSuccessful()) {
            LogUtils.logWithAppTag("googlefit插入数据成功")
        } else {
            LogUtils.logWithAppTag("googlefit数据插入失败")
        }
    }

    private fun onHeartRateInserted(task: DecodeObservable<Void>) {
        if (task.isSuccessful()) {
            LogUtils.logWithAppTag("googlefit心率插入成功")
        } else {
            LogUtils.logWithAppTag("googlefit心率插入失败")
        }
    }

    private fun onBasalMetabolismInserted(task: DecodeObservable<Void>) {
        if (task.isSuccessful()) {
            LogUtils.logWithAppTag("googlefit基础代谢率插入成功")
        } else {
            LogUtils.logWithAppTag("googlefit基础代谢率插入失败")
        }
    }
    
    /**
     * Like the other listeners, this only logs; a failure is never rethrown or reported to the
     * caller.
     */
    private fun onNutritionInserted(task: DecodeObservable<Void>) {
        if (task.isSuccessful()) {
            LogUtils.logWithAppTag("googlefit营养数据插入成功")
        } else {
            LogUtils.logWithAppTag("googlefit营养数据插入失败")
        }
    }


}
