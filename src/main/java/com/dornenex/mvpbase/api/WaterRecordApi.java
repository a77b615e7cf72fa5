/*
 * Declares water-record endpoints for today's record, a paged record list and chart data over a
 * day range. Each one is a Retrofit GET that returns an RxJava Observable of a ContentVo payload.
 * WaterRecordApiDefaults can fill the paged call's uid from AppPreferences.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AppPreferences;
import retrofit2.http.GET;
import retrofit2.http.Query;

@Keep
public interface WaterRecordApi {

    @NotNull
    @GET(value = "app/water/record/today")
    Observable<ContentVo<WaterTodayVo>> getWaterToday(@Query(value = "uid") @NotNull String uid, @Query(value = "today") @NotNull String today);

    @NotNull
    @GET(value = "app/water/record/page")
    Observable<ContentVo<WaterRecordPageVo>> getWaterRecordPage(@Query(value = "pageNum") int pageNum, @Query(value = "pageSize") int pageSize, @Query(value = "uid") @NotNull String uid);

    /**
     * days and endDate are sent as given; this code applies no range check.
     */
    @NotNull
    @GET(value = "app/water/record/chart")
    Observable<ContentVo<List<WaterChartVo>>> getWaterChart(@Query(value = "uid") @NotNull String uid, @Query(value = "days") int days, @Query(value = "endDate") @NotNull String endDate);

    /**
     * The helper's mask uses bit value 4 for the third argument, uid; bits 1 and 2 (pageNum and
     * pageSize) are never checked.
     */
    public final class WaterRecordApiDefaults {


        @NotNull
        public static Observable<ContentVo<WaterRecordPageVo>> getWaterRecordPage( WaterRecordApi api, int pageNum, int pageSize, String callerUid, int mask, Object marker) {
            String uid;

            // A non-null marker throws before uid is resolved, so AppPreferences is never read in
            // that case.
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: getWaterRecordPage"
                );
            }
            // Bit 4 marks the third argument (uid). When set, the stored uid from AppPreferences
            // replaces callerUid; pageNum and pageSize are always the caller's values.
            if ((mask & 4) != 0) {
                uid = AppPreferences.INSTANCE.getUid();
            }else {
                uid = callerUid;
            }

            return api.getWaterRecordPage( pageNum, pageSize, uid);
        }

    }
}
