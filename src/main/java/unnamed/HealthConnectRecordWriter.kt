/*
 * Writes body measurements, heart rate and nutrition entries from this app into Health Connect,
 * and reads back total sleep time and a changes token. One instance owns a lazily created client
 * that every read and write shares; if creating it failed, the writes quietly do nothing. Callers
 * are expected to check availability first, which may open the Play Store. They then request the
 * write permissions through the contract and confirm them with hasWritePermissions before
 * inserting. Each insert has a suspend form and an Async twin that wraps it in a CompletableFuture
 * for callers outside coroutines.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.BasalMetabolicRateRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.BodyWaterMassRecord
import androidx.health.connect.client.records.BoneMassRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Percentage
import androidx.health.connect.client.units.Power

import com.dornenex.toolsutils.log.LogUtils
import com.norveto.ppscale.vo.PPKorreFoodInfo

import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future

/**
 * Holds the context used to build the client, to query the SDK status and to start store
 * activities; one instance keeps one client for its lifetime.
 */
class HealthConnectRecordWriter(
    private val context: Context
) {

    /**
     * Built on first access and then cached. An exception from getOrCreate is logged and null is
     * stored, and since lazy keeps that null, later calls also get null without trying again.
     */
    private val clientLazy = lazy {
        try {
            HealthConnectClient.getOrCreate(context)
        } catch (exception: Exception) {
            LogUtils.logWithAppTag("HealthConnectUtil Failed to get HealthConnectClient ${exception.message}")
            null
        }
    }

    /**
     * The seven write permissions, one for each record type this class inserts;
     * hasWritePermissions reports true only when every one of them is granted.
     */
    val writePermissions = setOf(
        HealthPermission.getWritePermission(WeightRecord::class),
        HealthPermission.getWritePermission(BodyFatRecord::class),
        HealthPermission.getWritePermission(HeartRateRecord::class),
        HealthPermission.getWritePermission(BodyWaterMassRecord::class),
        HealthPermission.getWritePermission(BoneMassRecord::class),
        HealthPermission.getWritePermission(BasalMetabolicRateRecord::class),
        HealthPermission.getWritePermission(NutritionRecord::class)
    )

    /**
     * Opens the Health Connect listing inside the Play Store app so the provider can be updated;
     * isHealthConnectAvailable calls it when the SDK says a provider update is required.
     */
    fun openHealthConnectUpdate() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            `package` = "com.android.vending"
            // The id comes from the companion constant, and the url parameter is passed as given,
            // already percent-encoded.
            data = Uri.parse("market://details?id=$HEALTH_APP_PACKAGE&url=healthconnect%3A%2F%2Fonboarding")
            putExtra("overlay", true)
            putExtra("callerId", context.packageName)
        }
        context.startActivity(intent)
    }

    /** Tells the user that this device cannot run Health Connect. */
    fun showNotSupported() {
        ToastUtils.show(AppPreferences.translate("Health_Connect_NOT_SUPPORTED"))
    }

    /**
     * Opens the Health Connect store page through a web link, so the system picks whichever app
     * handles it; used when the SDK reports the provider unavailable.
     */
    fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$HEALTH_APP_PACKAGE")
        context.startActivity(intent)
    }

    /**
     * Reports whether at least one activity can open a market link, using the passed context
     * rather than the field; an empty match list gives false.
     */
    fun isMarketAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=com.android.vending")
        val flags = PackageManager.MATCH_DEFAULT_ONLY
        val resolveInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, flags)
        return resolveInfoList.isNotEmpty()
    }

    /**
     * Every read and write goes through here, so the first call pays for creating the client and
     * all later calls share the result.
     */
    private fun getClient(): HealthConnectClient? = clientLazy.value

    /**
     * Public view of the same cached client, null when creation failed.
     */
    fun getClientOrNull(): HealthConnectClient? = getClient()

    /**
     * Maps the SDK status to a Boolean and, as a side effect, may start a store activity, so call
     * it only where leaving the current screen is acceptable.
     */
    fun isHealthConnectAvailable(): Boolean {
        return try {
            val status = HealthConnectClient.getSdkStatus(
                context,
                HEALTH_APP_PACKAGE
            )
            when (status) {
                HealthConnectClient.SDK_AVAILABLE -> {
                    LogUtils.logInfoTagged("HealthConnectUtil", "HealthConnectClient is available")
                    true
                }

                // Unavailable sends the user to the store page so the provider can be installed.
                HealthConnectClient.SDK_UNAVAILABLE -> {
                    LogUtils.logInfoTagged("HealthConnectUtil", "HealthConnectClient is unavailable")
                    openPlayStore()
                    false
                }

                // Update-required opens the Play Store listing before logging and still reports
                // false for this call.
                HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> {
                    openHealthConnectUpdate()
                    LogUtils.logInfoTagged("HealthConnectUtil", "HealthConnectClient provider update required")
                    false
                }

                else -> {
                    LogUtils.logInfoTagged("HealthConnectUtil", "HealthConnectClient unknown status")
                    false
                }
            }
        } catch (e: Exception) {
            // Any exception from the status query is logged and treated as unavailable, so callers
            // see the same false as for a missing provider.
            LogUtils.logInfoTagged("HealthConnect", "Failed to check availability: ${e.message}")
            false
        }
    }

    /**
     * Same set as writePermissions; pass it as the input of the contract below.
     */
    fun requiredPermissions(): Set<String> = writePermissions

    /**
     * The contract takes the permissions to ask for and yields the set that was granted; confirm
     * the outcome with hasWritePermissions rather than assuming all were accepted.
     */
    fun permissionRequestContract(): ActivityResultContract<Set<String>, Set<String>> =
        PermissionController.createRequestPermissionResultContract()

    /**
     * Runs insertNutrition in GlobalScope and exposes it as a future; because insertNutrition
     * catches its own failures, the future completes normally even when the write fails.
     */
    @RequiresApi(26)
    fun insertNutritionAsync(foods: List<PPKorreFoodInfo>?): CompletableFuture<Unit> =
        GlobalScope.future { insertNutrition(foods) }

    /**
     * Turns each non-null food into a NutritionRecord covering the same one-minute window that
     * ends now, then inserts all of them in a single call.
     */
    @RequiresApi(26)
    suspend fun insertNutrition(foods: List<PPKorreFoodInfo>?) {
        // Truncating to whole seconds gives every record in the batch identical times; for
        // example, 12:30:45.678 becomes an end of 12:30:45 and a start of 12:29:45.
        val endTime = ZonedDateTime.now()
            .withNano(0)
        val time = endTime.toInstant()
        val startTime = time.minusSeconds(60)
        val startZoneOffset = endTime.offset
        val endZoneOffset = endTime.offset

        // Missing amounts count as zero; vitamins and unsaturated fat are left out unless positive
        val recordsList = foods?.filterNotNull()?.map {
            // Fields ending in Mg are divided by 1000 because the record takes grams, so 250 mg of
            // sodium is stored as 0.25 g. Unsaturated fat is total minus saturated minus trans
            // fat. With 10, 4 and 1 the result is 5 g. With 3, 2 and 2 the result is minus 1,
            // which is clamped to 0 and then omitted. Vitamin fields ending in G go in as grams
            // unchanged, niacin is converted from milligrams, and vitaminB6G is read without a
            // null default. A name is set only when foodName is non-empty.
            NutritionRecord(
                startTime = startTime,
                startZoneOffset = startZoneOffset,
                endTime = time,
                endZoneOffset = endZoneOffset,
                totalFat = Mass.grams((it.totalFat ?: 0.0) * 1.0),
                saturatedFat = Mass.grams((it.saturatedFat ?: 0.0) * 1.0),
                unsaturatedFat = ((it.totalFat ?: 0.0) * 1.0).minus((it.saturatedFat ?: 0.0) * 1.0).minus(
                    (it.transFat ?: 0.0) * 1.0
                ).coerceAtLeast(0.0).takeIf { it > 0 }?.let { Mass.grams(it) },
                transFat = Mass.grams((it.transFat ?: 0.0) * 1.0),
                energy = Energy.kilocalories((it.calories ?: 0.0) * 1.0),
                protein = Mass.grams((it.protein ?: 0.0) * 1.0),
                totalCarbohydrate = Mass.grams((it.totalCarbohydrates ?: 0.0) * 1.0),
                dietaryFiber = Mass.grams((it.dietaryFiber ?: 0.0) * 1.0),
                sugar = Mass.grams((it.sugars ?: 0.0) * 1.0),
                sodium = Mass.grams((it.sodium ?: 0.0) * 1.0 / 1000),
                potassium = Mass.grams((it.potassiumMg ?: 0.0) * 1.0 / 1000),
                calcium = Mass.grams((it.calciumMg ?: 0.0) * 1.0 / 1000),
                iron = Mass.grams((it.ironMg ?: 0.0) * 1.0 / 1000),
                magnesium = Mass.grams((it.magnesiumMg ?: 0.0) * 1.0 / 1000),
                phosphorus = Mass.grams((it.phosphorusMg ?: 0.0) * 1.0 / 1000),
                zinc = Mass.grams((it.zincMg ?: 0.0) * 1.0 / 1000),
                copper = Mass.grams((it.copperMg ?: 0.0) * 1.0 / 1000),
                manganese = Mass.grams((it.manganeseMg ?: 0.0) * 1.0 / 1000),
                selenium = Mass.grams((it.seleniumMg ?: 0.0) * 1.0 / 1000),
                vitaminE = ((it.vitaminEG ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                vitaminD = ((it.vitaminDG ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                vitaminC = ((it.vitaminCG ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                vitaminA = ((it.vitaminAG ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                thiamin = ((it.vitaminB1G ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                riboflavin = ((it.vitaminB2G ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                niacin = ((it.niacinMg ?: 0.0) * 1.0 / 1000).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                vitaminB6 = (it.vitaminB6G * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                vitaminB12 = ((it.vitaminB12G ?: 0.0) * 1.0).takeIf { it > 0.0 }?.let { Mass.grams(it) },
                name = if (it.foodName?.isNotEmpty() == true) it.foodName else null,
                metadata = Metadata.unknownRecordingMethod()
            )
        } ?: emptyList() // If foods is null, return an empty list

        // With a null client the insert is skipped, and with null foods an empty list is sent;
        // neither case throws, so the success line is still logged.
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect Nutrition Successfully insert records")
        } catch (e: Exception) {
            // Failures are only logged and are not rethrown to the caller.
            LogUtils.logWithAppTag("Health Connect Nutrition Fail insert records, error: ${e.message}")
        }

    }

    @RequiresApi(26)
    fun insertWeightAsync(weight: Double): CompletableFuture<Unit> =
        GlobalScope.future { insertWeight(weight) }

    /**
     * Writes one WeightRecord stamped at the current whole second in the device's local offset;
     * the value is taken as kilograms.
     */
    @RequiresApi(26)
    suspend fun insertWeight(weight: Double) {
        val endTime = ZonedDateTime.now()
            .withNano(0)
        // Shadows the Double parameter with the Mass value, so from here on weight refers to the
        // unit-typed mass.
        val weight = Mass.kilograms(weight)

        val time = endTime.toInstant()
        val zoneOffset = endTime.offset

        val recordsList = listOf(
            WeightRecord(
                time = time,
                zoneOffset = zoneOffset,
                weight = weight,
                metadata = Metadata.unknownRecordingMethod()
            )
        )
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect Fail insert records, error: ${e.message}")
        }
    }

    @RequiresApi(26)
    fun insertHeartRateAsync(heartRate: Int): CompletableFuture<Unit> =
        GlobalScope.future { insertHeartRate(heartRate) }

    /**
     * Writes a single heart-rate interval record of about two minutes ending now, holding one
     * sample taken at its end.
     */
    @RequiresApi(26)
    suspend fun insertHeartRate(heartRate: Int) {
        // Now is read twice with the start read first, so the span is at least 120 seconds; unlike
        // the other writers, these times keep their fractional seconds.
        val startTime = Instant.now().minusSeconds(120)
        val endTime = Instant.now()

        // Both offsets are fixed at UTC rather than the device's local offset used by the other
        // writers.
        val startZoneOffset = ZoneOffset.UTC
        val endZoneOffset = ZoneOffset.UTC


        val recordsList = listOf(
            HeartRateRecord(
                startTime = startTime,
                startZoneOffset = startZoneOffset,
                endTime = endTime,
                endZoneOffset = endZoneOffset,
                samples = listOf(HeartRateRecord.Sample(time = endTime, beatsPerMinute = heartRate.toLong())),
                metadata = Metadata.unknownRecordingMethod()
            )
        )

        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect HeartRate Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect HeartRate Fail insert records, error: ${e.message}")
        }
    }

    @RequiresApi(26)
    fun insertBodyFatAsync(bodyFat: Double): CompletableFuture<Unit> =
        GlobalScope.future { insertBodyFat(bodyFat) }

    @RequiresApi(26)
    suspend fun insertBodyFat(bodyFat: Double) {
        val endTime = ZonedDateTime.now()
            .withNano(0)
        // The caller's number goes straight into Percentage with no scaling.
        val bodyFat = Percentage(bodyFat)

        val time = endTime.toInstant()
        val zoneOffset = endTime.offset

        val recordsList = listOf(
            BodyFatRecord(
                time = time,
                zoneOffset = zoneOffset,
                percentage = bodyFat,
                metadata = Metadata.unknownRecordingMethod()
            )
        )
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect Fail insert records, error: ${e.message}")
        }
    }

    @RequiresApi(26)
    fun insertBodyWaterAsync(bodyWater: Double): CompletableFuture<Unit> =
        GlobalScope.future { insertBodyWater(bodyWater) }

    @RequiresApi(26)
    suspend fun insertBodyWater(bodyWater: Double) {
        val endTime = ZonedDateTime.now()
            .withNano(0)
        // Body water is recorded as a mass in kilograms, not as a percentage, so callers must pass
        // kilograms.
        val bodyWater = Mass.kilograms(bodyWater)

        val time = endTime.toInstant()
        val zoneOffset = endTime.offset

        val recordsList = listOf(
            BodyWaterMassRecord(
                time = time,
                zoneOffset = zoneOffset,
                mass = bodyWater,
                metadata = Metadata.unknownRecordingMethod()
            )
        )
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect BodyWater Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect BodyWater Fail insert records, error: ${e.message}")
        }
    }

    @RequiresApi(26)
    fun insertBoneMassAsync(boneMass: Double): CompletableFuture<Unit> =
        GlobalScope.future { insertBoneMass(boneMass) }

    @RequiresApi(26)
    suspend fun insertBoneMass(boneMass: Double) {
        val endTime = ZonedDateTime.now()
            .withNano(0)
        // Bone mass is likewise taken as kilograms with no conversion.
        val boneMass = Mass.kilograms(boneMass)

        val time = endTime.toInstant()
        val zoneOffset = endTime.offset

        val recordsList = listOf(
            BoneMassRecord(
                time = time,
                zoneOffset = zoneOffset,
                mass = boneMass,
                metadata = Metadata.unknownRecordingMethod()
            )
        )
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect BoneMass Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect BoneMass Fail insert records, error: ${e.message}")
        }
    }

    @RequiresApi(26)
    fun insertBasalMetabolismAsync(bmr: Int): CompletableFuture<Unit> =
        GlobalScope.future { insertBasalMetabolism(bmr) }

    @RequiresApi(26)
    suspend fun insertBasalMetabolism(bmr: Int) {
        val endTime = ZonedDateTime.now()
            .withNano(0)

        val time = endTime.toInstant()
        val zoneOffset = endTime.offset

        // The integer is widened to Double and stored as kilocalories per day, so 1500 becomes
        // 1500.0 kcal/day.
        val recordsList = listOf(
            BasalMetabolicRateRecord(
                time = time,
                zoneOffset = zoneOffset,
                basalMetabolicRate = Power.kilocaloriesPerDay(bmr.toDouble()),
                metadata = Metadata.unknownRecordingMethod()
            )
        )
        try {
            val healthConnectClient = getClient()
            healthConnectClient?.insertRecords(recordsList)
            LogUtils.logWithAppTag("Health Connect BasalMetabolism Successfully insert records")
        } catch (e: Exception) {
            LogUtils.logWithAppTag("Health Connect BasalMetabolism Fail insert records, error: ${e.message}")
        }
    }

    /**
     * Sums the lengths of the sleep sessions read for the given range. Unlike the inserts, it
     * catches nothing, so a failed read completes the returned future exceptionally.
     */
    @RequiresApi(26)
    fun getSleepDuration(startTime: Instant, endTime: Instant): CompletableFuture<Duration> = GlobalScope.future {
        val request = ReadRecordsRequest(
            recordType = SleepSessionRecord::class,
            timeRangeFilter = TimeRangeFilter.between(
                startTime = startTime,
                endTime = endTime
            )
        )

        // A null client gives null here, and the total stays at Duration.ZERO.
        val sleepRecords = getClient()?.readRecords(request)
        var totalDuration = Duration.ZERO

        // Each session's own start-to-end span is added as read, so sessions of 7 h and 1 h 30 min
        // give 8 h 30 min, and overlapping sessions are counted twice.
        sleepRecords?.records?.forEach { record ->
            val duration = Duration.between(record?.startTime, record?.endTime)
            totalDuration = totalDuration.plus(duration)
        }

        // The last expression of the future block becomes the future's result.
        totalDuration
    }

    /**
     * Returns a token for later change reads limited to weight records, or null when no client
     * exists; exceptions from the call reach the caller.
     */
    suspend fun fetchChangesToken(): String? {
        val client = getClient() ?: return null
        val request = ChangesTokenRequest(setOf(WeightRecord::class))
        return client.getChangesToken(request)
    }

    /**
     * Logs every granted permission, then returns true only if the granted set contains all seven
     * write permissions; a null client or any exception yields false.
     */
    suspend fun hasWritePermissions(): Boolean {
        return try {
            // The granted set is fetched twice, once for logging and once for the containment
            // check.
            getClient()?.permissionController
                ?.getGrantedPermissions()!!.forEach {
                    LogUtils.logInfoTagged("Permissions", it)
                }

            (getClient() ?: return false)
                .permissionController
                ?.getGrantedPermissions()
                ?.containsAll(writePermissions) ?: false
        } catch (e: Exception) {
            LogUtils.logInfoTagged("HealthConnect", "Failed to check permissions: ${e.message}")
            false
        }
    }

    companion object {
        /**
         * Package of the Health Connect provider, used by the status check and by both store
         * links.
         */
        const val HEALTH_APP_PACKAGE = "com.google.android.apps.healthdata"
    }

}
