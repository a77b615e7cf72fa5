/*
 * Declares the Retrofit endpoints for a user's food nutrition records: dated history pages, totals
 * and nutrients for one day, recommended nutrition, the last seven days of calories, and saving a
 * recommended calorie value. Each call returns an RxJava Observable of ContentVo. DefaultArgs
 * fills uid from AppPreferences when its mask bit is set, then calls the interface method on the
 * given api.
 */
package com.dornenex.mvpbase.api;

import io.reactivex.rxjava3.core.Observable;

import androidx.annotation.Keep;

import com.dornenex.network.net.ContentVo;
import com.dornenex.toolsutils.vo.FoodScaleDetailAllVo;
import com.dornenex.toolsutils.vo.FoodScaleDetailVo;
import com.dornenex.toolsutils.vo.LastSevenCalorieVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import retrofit2.http.Query;
import retrofit2.http.POST;
import retrofit2.http.Body;
import retrofit2.http.GET;

@Keep
public interface FoodDetailsApi {
    /**
     * 历史记录
     */
    @GET("food/record/groupDateByUid")
    Observable<ContentVo<List<FoodDetailHistoryVo>>> groupFoodDateByUid(@Query("pageNum") int pageNum,
                                                                        @Query("pageSize") int pageSize,
                                                                        @Query("uid") String uid);

    /**
     * 某天的总营养值
     */
    @GET("food/record/countByDateByUid")
    Observable<ContentVo<FoodScaleDetailAllVo>> countByDateByUid(@Query("uid") String uid,
                                                                 @Query("yyyyMMddTime") String yyyyMMddTime);

    /**
     * 某天的营养值
     */
    @GET("food/record/countTodayNutrition")
    Observable<ContentVo<FoodScaleDetailVo>> countTodayNutrition(@Query("uid") String uid,
                                                                 @Query("yyyyMMddTime") String yyyyMMddTime);

    /**
     * 推荐营养值
     */
    @GET("food/record/selectXinmiaoNutritionSugguestByUid")
    Observable<ContentVo<FoodScaleDetailVo>> getRecommendNutrition(@Query("uid") String uid);

    /**
     * 近七天热量
     */
    @GET("food/record/countLastSevenCalorie")
    Observable<ContentVo<ArrayList<LastSevenCalorieVo>>> countLastSevenCalorie(@Query("uid") String uid);

    /**
     * 保存推荐营养值
     */
    @POST("food/record/saveRecommendCalorie")
    Observable<ContentVo<Object>> saveRecommendCalorie(@Body UserRecommendKcalVo kcalVo);

    /**
     * 默认参数的调用入口：mask 中置位的参数使用默认值
     */
    public static final class DefaultArgs {
        /**
         * Bit 1 replaces uid with the stored uid from AppPreferences. The date string yyyyMMddTime
         * has no default and is passed as given. A non-null superCallMarker throws before the
         * request.
         */
        public static Observable countByDateByUidWithDefaults(FoodDetailsApi api, String uid, String yyyyMMddTime, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: countByDateByUid");
            }
            return api.countByDateByUid((mask & 1) != 0 ? AppPreferences.INSTANCE.getUid() : uid, yyyyMMddTime);
        }

        /**
         * Bit 1 replaces uid with the stored uid; mask 0 sends the caller's uid, including null,
         * which drops it from the query.
         */
        public static Observable countLastSevenCalorieWithDefaults(FoodDetailsApi api, String uid, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: countLastSevenCalorie");
            }
            return api.countLastSevenCalorie((mask & 1) != 0 ? AppPreferences.INSTANCE.getUid() : uid);
        }

        /**
         * Follows the same rule as the daily total: bit 1 swaps in the stored uid, and the date is
         * never defaulted.
         */
        public static Observable countTodayNutritionWithDefaults(FoodDetailsApi api, String uid, String yyyyMMddTime, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: countTodayNutrition");
            }
            return api.countTodayNutrition((mask & 1) != 0 ? AppPreferences.INSTANCE.getUid() : uid, yyyyMMddTime);
        }

        /**
         * Bit 1 swaps in the stored uid for the recommended nutrition lookup.
         */
        public static Observable getRecommendNutritionWithDefaults(FoodDetailsApi api, String uid, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecommendNutrition");
            }
            return api.getRecommendNutrition((mask & 1) != 0 ? AppPreferences.INSTANCE.getUid() : uid);
        }

        /**
         * Only uid, the third parameter, has a default, so its bit is 4, and pageNum and pageSize
         * are always passed through. Example: mask 4 with page 2 and size 20 requests page 2 of 20
         * entries for the stored uid, while mask 3 changes nothing.
         */
        public static Observable groupFoodDateByUidWithDefaults(FoodDetailsApi api, int pageNum, int pageSize, String uid, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: groupFoodDateByUid");
            }
            return api.groupFoodDateByUid(pageNum, pageSize, (mask & 4) != 0 ? AppPreferences.INSTANCE.getUid() : uid);
        }
    }
}
