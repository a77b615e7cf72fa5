package com.dornenex.main;

public final class R  {

    public static final class id {

        public static final int mDeviceNameAPTV = 0x7f09030f;

        public static final int mIconStartOneIV = 0x7f090438;

        public static final int mDeviceTypeNameACTV = 0x7f090332;

        public static final int mLine2 = 0x7f090481;

        public static final int mSanjiaoIV = 0x7f090563;

        public static final int mDeviceRecycleView = 0x7f09031a;

        public static final int mCurrentValuePB = 0x7f0902a7;


        public static final int mLineView = 0x7f090483;

        public static final int mGuideTitleOneTV = 0x7f09040a;

        public static final int mGuideTitleThreeTV = 0x7f09040b;

        public static final int mDevicePower = 0x7f090318;

        public static final int mDeviceTypeButton = 0x7f090331;

        public static final int mDeviceHintLayout = 0x7f0902f7;

        public static final int mDeviceItemLL = 0x7f090304;

        public static final int mCloseGuideIV = 0x7f090268;

        public static final int mDeviceItemImage = 0x7f090303;

        public static final int mGuideTitleTwoTV = 0x7f09040c;

        public static final int mDeviceIconSIV = 0x7f0902f8;

        public static final int mDeviceBrandLogoIV = 0x7f0902cd;

        public static final int mLine = 0x7f090480;

        public static final int mGuideCL = 0x7f090409;

        public static final int mDeviceToScaleIV = 0x7f090330;

        public static final int mDeviceItemNameTV = 0x7f090305;

        public static final int mRightIconIV = 0x7f09055d;

        public static final int mOneConstraintLayout = 0x7f090526;

        public static final int mCurrentValueNameTV = 0x7f0902a6;

        public static final int mCurrentValueTV = 0x7f0902a9;

        public static final int mShapeLinearLayout = 0x7f09058b;

        public static final int mDeviceItemDeviceTypeTV = 0x7f090302;

        public static final int mHealthDevicePower = 0x7f090417;

        public static final int mCurrentValueUnitTV = 0x7f0902aa;

    }


    public static final class layout {

        public static final int device_item_layout = 0x7f0c011b;

        public static final int adapter_item_food_detail_more = 0x7f0c00d2;

        public static final int guide_go_sacle_layout = 0x7f0c0148;

        public static final int adapter_health_device_data_layout = 0x7f0c00c4;

        public static final int fragment_device_model_layout = 0x7f0c0141;

    }


    public static final class string {


        public static final int theme_bind_device_title_name = 0x7f1101f1;

    }


    public static final class drawable {

        public static final int custom_progress_bar_round = 0x7f08013f;

        public static final int home_custom_selector = 0x7f080169;

        public static final int ic_edit_food_target_kcal = 0x7f0801a0;

        public static final int body_data_filee_drawable_color = 0x7f08010b;

        public static final int icon_home_data_detail_menu = 0x7f08023e;

        public static final int pic_home_data_empty = 0x7f080312;

        public static final int icon_zaocan = 0x7f0802a1;

        public static final int icon_claim_data_cancel = 0x7f0801d6;

        public static final int icon_health_body_index_click_tips = 0x7f080231;

        public static final int icon_claim_data_cancle = 0x7f0801d7;

        public static final int icon_home_measure_result_menu = 0x7f080240;

        public static final int icon_health_device_empty = 0x7f080233;

        public static final int icon_wucan = 0x7f08029e;

        public static final int pic_icon_data_sandayingyangsutanshui_n = 0x7f080330;

        public static final int mine_title_bg_one = 0x7f0802d8;

        public static final int image_target_weight_guo_du = 0x7f0802a8;

        public static final int icon_gong_xiang_jian_kang_data = 0x7f08022a;

        public static final int icon_zidingyi = 0x7f0802a2;

        public static final int icon_shen_ti_shu_ju_tool = 0x7f08027a;

        public static final int weight_seven_data_color = 0x7f08038a;

        public static final int icon_mine_user_info = 0x7f08025c;

        public static final int ic_splash_page_bottom = 0x7f0801bb;

        public static final int home_device_selector = 0x7f08016a;

        public static final int icon_health_title_add_device = 0x7f080237;

        public static final int icon_yingyangfenxi = 0x7f0802a0;

        public static final int mine_title_bg_two = 0x7f0802d9;

        public static final int ic_chu_fang_scale = 0x7f080196;

        public static final int fat_seven_data_color = 0x7f080154;

        public static final int icon_home_measure_report_menu = 0x7f08023f;

        public static final int bg_bao_ying_ru_kou = 0x7f0800d6;

        public static final int progress_bar_fill = 0x7f080355;

        public static final int bg_health_title_right = 0x7f0800e1;

        public static final int icon_permission_mine = 0x7f080262;

        public static final int icon_home_body_data_all_record = 0x7f08023d;

        public static final int pic_icon_data_yinshi_n = 0x7f08033f;

        public static final int icon_mine_edit = 0x7f080250;

        public static final int icon_mine_tab_feedback = 0x7f080256;

        public static final int icon_down_more_san_jiao = 0x7f080211;

        public static final int icon_vs_pk_f0 = 0x7f08029b;

        public static final int icon_wancan = 0x7f08029d;

        public static final int progress_bar_kcal_bg = 0x7f080356;

        public static final int health_title_bg = 0x7f080168;

        public static final int icon_shiwujilu = 0x7f08027b;

        public static final int icon_mine_tab_cheng_yuan = 0x7f080253;

        public static final int bg_youke_ru_kou = 0x7f080107;

        public static final int icon_vs_pk_f1 = 0x7f08029c;

        public static final int ic_home_data_detail_menu = 0x7f0801a6;

        public static final int icon_mine_light_dark_mode = 0x7f080251;

        public static final int icon_mine_tab_about = 0x7f080252;

        public static final int icon_mine_tab_device = 0x7f080254;

        public static final int icon_mine_tab_faq = 0x7f080255;

        public static final int icon_mine_tab_food_db = 0x7f080257;

        public static final int icon_mine_tab_san_fang = 0x7f080258;

        public static final int icon_mine_tab_share_health = 0x7f080259;

        public static final int icon_mine_tab_tong_yong = 0x7f08025a;

        public static final int icon_mine_tab_zheng_ce = 0x7f08025b;

    }

}
