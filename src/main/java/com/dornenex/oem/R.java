package com.dornenex.oem;

public final class R {

    public static final class drawable {
        public static final int bg_000000_rounded_rect_100dp = 2131230927;
        public static final int bg_30427e_rounded_rect_100dp = 2131230928;
        public static final int bg_406dff_rounded_rect_100dp = 2131230929;
        public static final int ic_ai_scan = 2131231095;

        public static final int ic_analysis = 2131231096;
        public static final int ic_baby = 2131231099;

        public static final int ic_guest_mode = 2131231141;
        public static final int ic_pet = 2131231157;
        public static final int ic_share_health = 2131231159;
        public static final int ic_update_sort = 2131231168;
        public static final int icon_back_arrow = 2131231182;
        public static final int icon_drag = 2131231250;
        public static final int icon_google_login = 2131231275;
        public static final int icon_health_title_device_enter = 2131231288;
        public static final int icon_health_user_list_down = 2131231289;
        public static final int icon_health_user_list_up = 2131231290;
        public static final int icon_sequence = 2131231352;

        public static final int icon_visitor_login = 2131231385;
        public static final int img_mine_top_bg_gradient = 2131231403;
        public static final int img_splash_page_bg = 2131231406;

        public static final int rb_bg = 2131231581;
        public static final int rg_bg = 2131231583;

        public static final int user_login_top_back_icon = 2131231610;
        public static final int user_login_top_menu_icon = 2131231611;

        public static final int ic_baseline_diet_normal = 2131231104;
        public static final int ic_baseline_diet_select = 2131231105;
        public static final int ic_baseline_home_nomal = 2131231106;
        public static final int ic_baseline_home_select = 2131231107;
        public static final int ic_baseline_more_normal = 2131231108;
        public static final int ic_baseline_more_select = 2131231109;
        public static final int ic_baseline_person_nomal = 2131231110;
        public static final int ic_baseline_person_select = 2131231111;
        public static final int ic_baseline_trend_normal = 2131231112;
        public static final int ic_baseline_trend_select = 2131231113;
        public static final int home_diet_selector = 2131231083;
        public static final int home_home_selector = 2131231084;
        public static final int home_more_selector = 2131231088;
        public static final int home_trend_selector = 2131231092;
        public static final int home_me_selector = 2131231087;
        public static final int icon_home_shang_cheng = 2131231297;
        public static final int home_tab_bg_selector = 2131231089;
        public static final int home_tab_item_bg_normal = 2131231090;
        public static final int home_tab_item_bg_select = 2131231091;
        public static final int icon_select_add = 2131231347;
        public static final int icon_select_cancel = 2131231348;

        public static final int img_health_top_bg_gradient = 2131231401;
        public static final int img_login_page_bg = 2131231402;
    }

    public static final class id {
        public static final int backButton = 2131296365;
        public static final int bodyCompositionView = 2131296373;

        public static final int bodyWebView = 2131296374;

        public static final int csGoogle = 2131296451;

        public static final int csVisitor = 2131296455;

        public static final int cs_module_sequence = 2131296456;

        public static final int deviceBindOneTitle = 2131296482;

        public static final int deviceBindRecycleView = 2131296483;

        public static final int deviceBindTitle = 2131296484;

        public static final int fragment_container = 2131296551;

        public static final int googleLoginDivider = 2131296560;

        public static final int guidelineCenter = 2131296567;

        public static final int ivSequence = 2131296621;

        public static final int iv_ai_scan = 2131296622;

        public static final int iv_analysis = 2131296624;

        public static final int iv_home_navigation_icon = 2131296628;

        public static final int iv_update_sort = 2131296641;

        public static final int lineLeft = 2131296659;

        public static final int lineRight = 2131296660;

        public static final int llLoginMethod = 2131296667;

        public static final int llParent = 2131296668;

        public static final int ll_compare = 2131296672;

        public static final int ll_health_tool = 2131296675;

        public static final int ll_module_body_composition = 2131296677;

        public static final int ll_module_body_data = 2131296678;

        public static final int ll_module_container = 2131296679;

        public static final int ll_module_health_tool = 2131296680;

        public static final int ll_module_weight = 2131296681;

        public static final int mAboutAppSettingBar = 2131296698;


        public static final int mAppNameTV = 2131296736;
        public static final int mBaoPetRuKouTips1TV = 2131296744;
        public static final int mBaoPetRuKouTips2TV = 2131296745;
        public static final int mBaoPetRuKouTitleTV = 2131296746;
        public static final int mBaoYingRuKouTips1TV = 2131296747;
        public static final int mBaoYingRuKouTips2TV = 2131296748;
        public static final int mBaoYingRuKouTitleTV = 2131296749;
        public static final int mBaoYoRuKouTips1TV = 2131296750;
        public static final int mBigCircleBg1SIV = 2131296752;
        public static final int mBigCircleBg2SIV = 2131296753;
        public static final int mBigCircleRL = 2131296754;
        public static final int mBodyDataCarSLL = 2131296774;
        public static final int mBodyFatNameDTV = 2131296782;
        public static final int mBodyIndexInfoLL = 2131296788;
        public static final int mBodyLayoutLL = 2131296793, mBodyModelActionIV = 2131296794, mBodyModelDragIV = 2131296795, mBodyModelNameTV = 2131296796, mBodyWeightDataLL = 2131296809, mBodyWeightTopLabelACTV = 2131296810, mBodyWeightUnitACTV = 2131296811, mBodyWeightValueACTV = 2131296812, mCardAllRecord = 2131296834, mCardAnalyze = 2131296835, mCardSLL = 2131296840, mChangeLanguageRV = 2131296845, mCircularProgressBar = 2131296850, mClaimDataCloseIV = 2131296854, mClaimDataLL = 2131296855, mClaimDataLabelTV = 2131296856, mClickIconIV = 2131296870, mCountMangerTV = 2131296920, mCurrentKcalValueACTV = 2131296930, mCurrentValuePB = 2131296935, mCurrentValueProgressTV = 2131296936, mCurrentWeightTipsTV = 2131296939, mCurrentWeightUnitTV = 2131296940, mCurrentWeightValueTV = 2131296941, mDangAnTV = 2131296944, mDataNameDTV = 2131296946, mDataNameIconSIV = 2131296947, mDataShareTV = 2131296948, mDataUnitACTV = 2131296950, mDay30DataSTV = 2131296954, mDay7DataSTV = 2131296955, mDay90DataSTV = 2131296956, mDayCountSTV = 2131296957, mDaySelectSTV = 2131296958, mDaySelectTimeSTV = 2131296959, mDeclareCarSLL = 2131296960, mDeviceClaimDataCountTV = 2131296978, mDifferenceWeightLL = 2131297106, mDifferenceWeightTV = 2131297107, mEcgGainLabelACTV = 2131297117, mEcgGainValueACTV = 2131297118, mEcgMeasureChart = 2131297119, mEcgMeasureLL = 2131297120, mEcgSpeedLabelACTV = 2131297126, mEcgSpeedValueACTV = 2131297127, mEnterAnimBMITipsTV = 2131297139, mEnterAnimFatSET = 2131297140, mEnterAnimWeightSET = 2131297141, mEnterAnimWeightTipsTV = 2131297142, mEnterCountryNameEditText = 2131297143, mEnterEmailSET = 2131297148, mEnterGuestModeSB = 2131297149, mEnterPhoneNumSET = 2131297156, mFAQSettingBar = 2131297176, mFeedBackTV = 2131297179, mFeedbackSettingBar = 2131297186, mFoodCardCanEatTV = 2131297196, mFoodCardCanEatValueTV = 2131297197, mFoodCardCurrentIntakeTV = 2131297198, mFoodCardEatKcalTV = 2131297199, mFoodCardTargetIntakeTV = 2131297200, mFoodCardTargetIntakeValueTV = 2131297201, mFoodCardTitleTV = 2131297202, mFoodDataNameDTV = 2131297203, mFoodDataNameIconSIV = 2131297204, mFoodDataSettingBar = 2131297205, mFoodDataTimeDTV = 2131297206, mFoodDietShapeLinearLayout = 2131297210, mFoodNutritionValueACTV = 2131297228, mFoodReportDataRV = 2131297229, mFootLengthDataLL = 2131297252, mFootLengthUnitACTV = 2131297253, mFootLengthValueACTV = 2131297254, mForgotPasswordShapeButton = 2131297259, mGeneralSettingsSettingBar = 2131297266, mGoLoginSTV = 2131297270, mGoRegisterSTV = 2131297272, mGoShareDataDTV = 2131297273, mGoToDeviceListIV = 2131297275, mGoogleLoginSRL = 2131297278, mGoogleLoginSTV = 2131297279, mGuestModeContent1TV = 2131297282, mGuestModeContent2TV = 2131297283, mGuestModeContent3TV = 2131297284, mGuestModeContent4TV = 2131297285, mGuestModeContent5TV = 2131297286, mGuestModeHintTV = 2131297287, mGuestModeSTV = 2131297288, mHealthBodyDataItemSLL = 2131297297, mHealthBodyDataSRV = 2131297298, mHealthFoodDataItemSLL = 2131297304, mHealthFragmentTitleRFL = 2131297305, mHealthUserHeaderSIV = 2131297309, mHealthUserItemLL = 2131297310, mHealthUserNameACTV = 2131297312, mHealthUserNameTV = 2131297313, mHeartRateEcgLAV = 2131297314, mHeartRateLL = 2131297316, mHeartRateUnitACTV = 2131297317, mHeartRateValueACTV = 2131297318, mHomeNavigationItemLL = 2131297330, mHomeNavigationRV = 2131297331, mHomePagerNVP = 2131297332, mImpedanceBodyLAV = 2131297340, mImpedanceMeasureLL = 2131297354, mImpedanceWeightUnitACTV = 2131297356, mImpedanceWeightValueACTV = 2131297357, mIndexNameTV = 2131297365, mIsAgreeAppLicenseCB = 2131297372, mIsAgreeUserLicenseCBGuestMode = 2131297375, mIsAgreeUserLicenseTipsTVGuestMode = 2131297377, mIsSavePasswordCB = 2131297380, mLanguageSettingBar = 2131297397, mLastTimeWeightUnitTV = 2131297399, mLastTimeWeightValueTV = 2131297400, mLastWeightTipsTV = 2131297401, mLengthUnitSettingBar = 2131297403, mLightDarkModeSettingBar = 2131297405, mLineChart = 2131297410, mLineView = 2131297411, mLoginBackgroundV = 2131297428, mLoginCommitShapeButton = 2131297429, mLoginOrRegisteVerificationCodeSET = 2131297430, mLoginOrRegisterAgreeTipsTV = 2131297431, mLoginOrRegisterCountDownCV = 2131297432, mLoginOrRegisterSB = 2131297433, mLoginOrRegisterTipsTV = 2131297434, mLoginPasswordPET = 2131297435, mLoginTipsTV = 2131297436, mLogoIV = 2131297438, mMeasureFinishLAV = 2131297478, mMeasureFinishSCL = 2131297479, mMeasureHoldHandlePromptLAV = 2131297489, mMeasureHoldHandlePromptSCL = 2131297490, mMeasureTipOneACTV = 2131297496, mMeasureTipTwoACTV = 2131297497, mMeasureWeightIV = 2131297501, mMeasuringFootLengthIV = 2131297506, mMemberManagerSettingBar = 2131297507, mMenuAllRecordTv = 2131297509, mMenuDataDetailTv = 2131297510, mMenuMeasureReportTv = 2131297511, mMenuMeasureResultTv = 2131297512, mMineAiAgent = 2131297519, mMineCallBackTV = 2131297520, mMineDeviceSettingBar = 2131297525, mMineFragmentUserHeaderImage = 2131297528, mMineLightDarkModeIV = 2131297529, mMineSettingTV = 2131297530, mMineTitleRatioFrameLayout = 2131297531, mMineUserNameACTV = 2131297532, mNextShapeButton = 2131297561, mOtherTV = 2131297577, mOverLoadACTV = 2131297580, mPermissionManagementSettingBar = 2131297581, mPhoneLoginCommitShapeButton = 2131297582, mPhoneLoginLL = 2131297583, mPhoneLoginSTV = 2131297584, mRefreshData = 2131297611, mRegisterBodyLayoutNSV = 2131297613, mRegisterCommitShapeButton = 2131297614, mRegisterEnterEmailSET = 2131297615, mRegisterPasswordPET = 2131297616, mRegisterShapeButton = 2131297617, mRemindPasswordTipsTV = 2131297618, mSaveGuestUserInfoSB = 2131297636, mSavePasswordTipsTV = 2131297637, mSelectCountrySettingBar = 2131297659, mSelectTimeTV = 2131297666, mSettingLL = 2131297673, mShareDataDetailsTV = 2131297680, mShareDataIV = 2131297681, mShareDataTitle2 = 2131297682, mShareHealthDataRootSCL = 2131297685, mShareHealthNameTV = 2131297686, mShareHealthSettingBar = 2131297687, mShiwujiluDTV = 2131297694, mSplashBg = 2131297703, mSplashGeneralSettingBottomLL = 2131297705, mSplashIcon = 2131297706, mSplashNameTV = 2131297707, mStartPkDTV = 2131297710, mStatusLayout = 2131297715, mSwitchServerTV = 2131297725, mTabContainerSLL = 2131297731, mTargetDataUnitACTV = 2131297736, mTargetKcalTipsTV = 2131297738, mTargetWeightLL = 2131297741, mTargetWeightTipsTV = 2131297742, mTargetWeightValueACTV = 2131297743, mTargetWeightValueCL = 2131297744, mTargetWeightValueTV = 2131297745, mTestOkhttpSEETV = 2131297747, mThemesSettingBar = 2131297751, mThirdPartyServicesSettingBar = 2131297752, mTitle2TV = 2131297765, mTitle3TV = 2131297767, mTitleBar = 2131297768, mTrainAimData = 2131297782, mUnitValueTV = 2131297793, mUserBirthdayEditSettingBar = 2131297808, mUserClausePolicySettingBar = 2131297809, mUserHeaderGuestImageACIV = 2131297812, mUserHeightEditSettingBar = 2131297817, mUserInfoLL = 2131297820, mUserInfoTV = 2131297822, mUserLoginEmailTipsTV = 2131297828, mUserLoginPasswordTipsTV = 2131297829, mUserLoginPhonePwdTipsTV = 2131297830, mUserLoginPhoneTipsTV = 2131297831, mUserLoginTopBackIV = 2131297832, mUserLoginTopMenuIV = 2131297833, mUserPrivacyPolicyTitle2TV = 2131297849, mUserSexEditSettingBar = 2131297852, mUserSwitchLL = 2131297855, mVoiceBroadcastSB = 2131297867, mVoiceBroadcastSettingBar = 2131297868, mWanCanDTV = 2131297869, mWaterAllRecordsSB = 2131297870, mWaterCardCurrentIntakeTV = 2131297871, mWaterCardIntakeValueTV = 2131297872, mWaterCardTargetValueTV = 2131297873, mWaterCardTitleTV = 2131297874, mWaterLineChart = 2131297875, mWaterShapeLinearLayout = 2131297876, mWeighUnitLL = 2131297877, mWeighingBabyLL = 2131297878, mWeighingPetLL = 2131297879, mWeightChangeTV = 2131297883, mWeightDataSRV = 2131297884, mWeightDataTimeDTV = 2131297885, mWeightMenuList = 2131297889, mWeightUnitNameTV = 2131297893, mWeightUnitSettingBar = 2131297894, mWeightUnitTipsIV = 2131297896, mWeightValueACTV = 2131297897, mWuCanDTV = 2131297911, mYingyangfenxiTV = 2131297916, mYouKeLL = 2131297917, mYouKeRuKouTitleTV = 2131297918, mZaoCanDTV = 2131297919, mZiDingYiDTV = 2131297921;
        public static final int mHealthBodyDataWeightLL = 2131297299;
        public static final int mHealthUserListControlLL = 2131297311;
        public static final int mHeartRateIconACIV = 2131297315;
        public static final int mICPTV = 2131297334;
        public static final int mImpedanceHeartRateLL = 2131297353;
        public static final int mImpedanceWeightLL = 2131297355;
        public static final int mIndexTimeDTV = 2131297367;
        public static final int mLinearLayout = 2131297413;
        public static final int mMeasureBodyDataLL = 2131297457;
        public static final int mNestedScrollView = 2131297543;

        public static final int rvAdded = 2131298116;
        public static final int rvUnAdded = 2131298118;

        public static final int tvEmailLoginRegister = 2131298288;

        public static final int tvGoogle = 2131298293;

        public static final int tvOr = 2131298303;

        public static final int tvPhone = 2131298306;

        public static final int tvSubTitle = 2131298320;

        public static final int tvUnAdded = 2131298325;

        public static final int tvVisitor = 2131298328;

        public static final int tv_all_record = 2131298334;

        public static final int tv_all_record_tip = 2131298335;

        public static final int tv_analysis_duration = 2131298336;

        public static final int tv_average = 2131298337;

        public static final int tv_average_content = 2131298338;

        public static final int tv_average_title = 2131298339;

        public static final int tv_average_unit = 2131298340;

        public static final int tv_average_value = 2131298341;

        public static final int tv_body = 2131298342;

        public static final int tv_change = 2131298343;

        public static final int tv_change_content = 2131298344;

        public static final int tv_change_rate = 2131298345;

        public static final int tv_change_rate_content = 2131298346;

        public static final int tv_change_rate_title = 2131298347;

        public static final int tv_change_rate_unit = 2131298348;

        public static final int tv_change_rate_unit_day = 2131298349;

        public static final int tv_change_rate_value = 2131298350;

        public static final int tv_change_title = 2131298351;

        public static final int tv_change_unit = 2131298352;

        public static final int tv_change_value = 2131298353;

        public static final int tv_compare = 2131298354;

        public static final int tv_data_analysis = 2131298359;

        public static final int tv_data_analysis_content = 2131298360;

        public static final int tv_data_source = 2131298361;

        public static final int tv_declare = 2131298362;

        public static final int tv_description = 2131298363;

        public static final int tv_distance_aim = 2131298364;

        public static final int tv_distance_aim_content = 2131298365;

        public static final int tv_distance_aim_title = 2131298366;

        public static final int tv_distance_aim_unit = 2131298367;

        public static final int tv_distance_aim_value = 2131298368;

        public static final int tv_duration_tips = 2131298369;

        public static final int tv_health_tool = 2131298370;

        public static final int tv_highest = 2131298371;

        public static final int tv_highest_content = 2131298372;

        public static final int tv_highest_title = 2131298373;

        public static final int tv_highest_unit = 2131298374;

        public static final int tv_highest_value = 2131298375;

        public static final int tv_home_navigation_title = 2131298377;

        public static final int tv_low = 2131298381;

        public static final int tv_low_unit = 2131298382;

        public static final int tv_low_value = 2131298383;

        public static final int tv_minimum_content = 2131298390;

        public static final int tv_minimum_title = 2131298391;

        public static final int tv_module_sequence = 2131298392;
    }

    public static final class layout {
        public static final int activity_analysis_tip = 2131492895;

        public static final int activity_body = 2131492897;

        public static final int activity_body_data_index_sequence = 2131492898;

        public static final int activity_body_model_sequence = 2131492899;

        public static final int activity_dark_mode_set_layout = 2131492908;

        public static final int activity_device_bind_guest_mode = 2131492910;

        public static final int activity_device_manager_guest = 2131492921;

        public static final int activity_general_setting_layout = 2131492954;

        public static final int activity_guest_health_measure_body_data_layout = 2131492955, activity_guest_mode_describe = 2131492956, activity_guest_mode_manager_user = 2131492957, activity_guest_mode_unit_setting = 2131492958, activity_login_method = 2131492969;
        public static final int activity_login_register_guide_layout = 2131492970;
        public static final int activity_splash_general_setting_layout = 2131492992;
        public static final int activity_user_login_layout = 2131493013;
        public static final int activity_user_register_layout = 2131493014;
        public static final int adapter_health_body_data_layout = 2131493057;
        public static final int adapter_health_body_data_weight_layout = 2131493058;
        public static final int adapter_health_body_weight_and_fat_data_layout = 2131493059;
        public static final int adapter_health_select_user_item_layout = 2131493061;
        public static final int adapter_item_health_food_kcal = 2131493075;
        public static final int adapter_item_health_food_nutrition = 2131493076;
        public static final int fragment_diet_model_layout = 2131493186;
        public static final int fragment_health_body_data = 2131493187;

        public static final int fragment_health_food_scale_report_data = 2131493188;
        public static final int fragment_home_model_layout = 2131493189;
        public static final int fragment_mine_model_layout = 2131493190;
        public static final int fragment_trend_model_layout = 2131493191;
        public static final int health_report_tool_data_fragment = 2131493194;
        public static final int home_activity = 2131493195;
        public static final int home_navigation_item = 2131493196;
        public static final int item_body_model_sequence = 2131493202;

        public static final int splash_activity_layout = 2131493275;
    }
}
