/*
 * Event object made of an action string plus optional food-scale detail, scale weight data or a
 * generic data string. The companion defines the action values that can be placed in action, along
 * with one shared mutable msg field. Serializable means every non-null field object must also be
 * serializable when an instance is written.
 */
package com.dornenex.toolsutils.vo

import java.io.Serializable

class CommonMessageEvent @JvmOverloads constructor(var action:String, var foodScaleDetailVo: FoodScaleDetailVo?=null, val openFoodScaleWeightVo: OpenFoodScaleWeightVo?=null,val commDataStr:String?=null):Serializable{

    companion object{
        /**
         * Lives in the companion, so one value is shared by all events and is not written with a
         * serialized instance.
         */
        var msg:String?="";
        //体脂秤打开连接
        const val ACTION_DEVICE_CONNECTED="action_device_connected";
        //用户切换
        const val ACTION_USER_SWITCHED="action_user_switched";
        //退出登录
        const val ACTION_USER_LOGOUT="action_user_logout";
        //体脂秤关闭连接
        const val ACTION_DEVICE_DISCONNECTED="action_device_disconnected";
        //体脂秤数据异常回调
        const val ACTION_ABNORMAL_DATA="action_abnormal_data";
        //体脂秤自动提交失败
        const val ACTION_DEVICE_UPLOAD_FAIL="action_device_upload_fail";
        //关机
        const val ACTION_DEVICE_SHUTDOWN="action_device_shutdown";
        //删除现阶段称重数据
        const val ACTION_DELETE_FOOD="action_delete_food";
        /**
         * String comparison is case-sensitive, so this mixed-case value, like those below without
         * the usual lowercase form, must match exactly.
         */
        const val ACTION_SEND_FOOD_DETAIL="ACTION_Send_food_detail";
        const val ACTION_SAVE_FOOD_DATA="action_save_food_data";
        const val ACTION_SAVE_FOOD_SUCCESS="action_save_food_success";
        const val ACTION_SUBMIT_FOOD_SUCCESS="action_submit_food_success";
        const val ACTION_OPEN_SELECT_FOOD_SCALE_DIALOG="action_open_select_food_scale_dialog";
        const val ACTION_RECORD_FOOD_IN_SCALE="RECORDFOODINSCALE";
        const val ACTION_UPDATE_FOOD_NUTRITION="action_update_food_nutrition";
        //获取最新的饮食数据
        const val ACTION_GET_FOOD_LIST="action_get_food_list";
        //AI食物识别结果
        const val ACTION_AI_FOOD_RECOGNITION_RESULT="action_ai_food_recognition_result"
        const val UPDATERECOMMEND="UPDATERECOMMEND";
        //食物扫码结果
        const val ACTION_SCANNING_BARCODE="action_scanning_barcode";

        const val ACTION_AUTO_CLAIM="action_auto_claim";

        const val ACTION_CLOSE_ALL_ACTIVITY_NO_HOME="action_close_all_activity_no_home";

        /**
         * 全网提示信息
         */
        const val ACTION_ALL_NETWORK_MSG_TIPS="action_all_network_msg_tips";

        /**
         * 网络连接不可用了
         */
        const val ACTION_NETWORK_ERROR="action_network_error";

    }
}
