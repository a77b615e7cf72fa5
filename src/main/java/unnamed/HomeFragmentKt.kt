/*
 * These are HomeFragment extension helpers for the home screen: the add-device menu, scan
 * handling, device binding, title background and user switching. A scan result goes into
 * handleScanResult, which picks exactly one route. The routes are OEM config loading, binding by
 * serial through DeviceHelper, binding by qrCodeId through addDeviceByQrCode, or PC login through
 * openQrLoginPage. A successful qrCodeId bind continues into refreshDeviceList and then
 * openDeviceNickName. The helpers share the AppPreferences singleton, which holds the account id,
 * the current uid and translations, along with the fragment's view fields, which may be null.
 */
package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dornenex.device.ui.bind.BindDeviceTypeGuideActivity
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.health.ui.MeasureBodyFatResultActivity
import com.dornenex.health.ui.TrendChartMeasureDataActivity
import com.dornenex.mine.ui.device.DeviceListActivity
import com.dornenex.mine.ui.user.MemberManagerActivity
import com.dornenex.mvpbase.api.DeviceByQrCodeVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuDialog
import com.dornenex.mvpbase.basedialog.popup.ListPopup
import com.dornenex.mvpbase.config.BodyFatIndexConfig
import com.dornenex.mvpbase.googlezxing.MultipleQRCodeScanningActivity
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.ScanQRCodeToLogInActivity
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.oem.R
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.fragment.HealthBodyDataFragment
import com.dornenex.oem.ui.fragment.HomeFragment
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.language.DomainManager
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.scwang.smart.refresh.header.MaterialHeader

/**
 * 通过二维码扫码添加设备后，调用设备接口并刷新设备列表。
 */
private fun HomeFragment.addDeviceByQrCode(qdName: String) {
    // Keep one preferences reference; the callbacks below use it for translations, and the request
    // uses it for the account id.
    val ap = AppPreferences.instance
    // The outcome arrives through three callbacks: onResponse for a usable body, onError for
    // transport failures and onResponseCode for the raw response envelope.
    ApiManager.getUserApi().addUserDeviceByQrCode(DeviceByQrCodeVo(ap.accountId, qdName))
        .subscribe(object : NetDataObserverImpl<Device?>() {
            override fun onResponse(device: Device?, responseCode: Int) {
                // A null device ends the flow quietly; no refresh and no message.
                if (device != null) {
                    // Setting this static flag tells other screens that the stored device list is
                    // out of date.
                    BaseActivity.needUpDateDeviceList = true
                    refreshDeviceList(device)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.show(ap.translate("WANG_LUO_YI_CHANG"))
            }

            override fun onResponseCode(vo: ContentVo<*>?) {
                if (vo != null) {
                    // With code 1214 and a non-blank msg, msg is used as a name inside a
                    // highlighted dialog, and the method returns before the generic dialog. With
                    // code 1214 and a blank msg, control falls through to the generic check below.
                    if (vo.code == 1214) {
                        if (!vo.msg.isNullOrBlank()) {
                            val masterName = vo.msg
                            if (!masterName.isNullOrBlank()) {
                                var contentTest = ap.translate("SHE_BEI_CHAO_XIAN")
                                // The replacement is case-sensitive and only happens when the
                                // placeholder is present. For example, "A XXX B" with name "N"
                                // becomes "A N B"; text without "XXX" is shown unchanged.
                                if (contentTest.contains("XXX", ignoreCase = false)) {
                                    contentTest =
                                        contentTest.replace("XXX", masterName, ignoreCase = false)
                                }
                                showHighlightedDialog(masterName, contentTest)
                            }
                            return
                        }
                    }
                    // The generic failure dialog appears only when the code is not 200 and msg is
                    // blank. A non-200 code with a message shows nothing here.
                    if (vo.code != 200 && vo.msg.isNullOrBlank()) {
                        // The dialog cannot be cancelled by back or by an outside touch and has no
                        // cancel button, so confirm, which dismisses it, is the only way out.
                        MessageDialog.DialogBuilder(
                            mContext
                        )
                            .setTitle(ap.translate("BANG_DING_SHI_BAI"))
                            .setMessage(ap.translate("CHAO_GUO_WU_REN"))
                            .setConfirm(ap.translate("WO_ZHI_DAO_LE"))
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .hideCancel()
                            .setListener(DismissDialogListener())
                            .show()
                    }
                }
            }
        })
}

/**
 * 打开设备昵称修改页。
 */
internal fun HomeFragment.openDeviceNickName(device: Device?) {
    // A null device is ignored, so no page opens.
    if (device != null) {
        // The device is looked up again by its MAC in the local repository, so the page receives
        // the stored copy rather than the object passed in.
        val nickNameDevice = DeviceRepository.instance.getDeviceByMac(device.deviceMac)
        // The config fetch is started with an empty callback; nothing here waits for its result.
        DeviceHelper.instance.fetchAppConfig { }
        // The device is handed over through a static setter before start, not through the Intent,
        // so the setter must run first.
        DeviceChangeNickNameActivity.setDevice(nickNameDevice)
        DeviceChangeNickNameActivity.start(
            mContext,
            BaseActivity.Companion.JumType.DeviceChangeNickNameFromDeviceBind.value
        )
    }
}

/**
 * 绑定成功后拉取最新设备列表，并打开设备昵称修改页。
 */
internal fun HomeFragment.refreshDeviceList(dev: Device?) {
    // Without an account id, no request is made and the nickname page never opens.
    if (AppPreferences.instance.isAccountIdEmpty) {
        return
    }
    getDeviceApi().getUserAllDeviceList(AppPreferences.getAccountId())
        .subscribe(object : NetDataObserverImpl<ArrayList<Device>>() {
            override fun onResponse(devList: ArrayList<Device>?, responseCode: Int) {
                // A null or empty list returns before saving, so the stored list is left as it was
                // and no page opens.
                if (devList.isNullOrEmpty()) {
                    return
                }
                for (d in devList) {
                    // Every fetched device gets flag = 1 before the whole list is saved.
                    d.flag = 1
                }
                DeviceRepository.instance.saveDeviceList(devList)
                if (dev != null) {
                    // Only dev's id is used; the device is read back from the repository after the
                    // save, so the page sees the freshly stored data.
                    val device = DeviceRepository.instance.getDeviceById(dev.deviceId)
                    openDeviceNickName(device)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
            }
        })
}

/**
 * 用高亮内容显示绑定失败弹窗。
 */
internal fun HomeFragment.showHighlightedDialog(masterName: String, contentTest: String) {
    val ap = AppPreferences.instance
    // Occurrences of masterName in the text are coloured with the theme's main colour, producing
    // the styled message for the dialog.
    val highlighted = KeywordHighlighter.highlight(
        contentTest,
        listOf(masterName),
        AppConfigCommon.resolveThemeColor(
            mContext,
            AppConfigCommon.ThemeColorSelector.MainColor
        )
    )
    // This builds the same non-cancellable, confirm-only dialog as the generic failure case, with
    // an inline listener that dismisses on confirm.
    MessageDialog.DialogBuilder(mContext)
        .setTitle(ap.translate("BANG_DING_SHI_BAI"))
        .setMessage(highlighted)
        .setConfirm(ap.translate("WO_ZHI_DAO_LE"))
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .hideCancel()
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
            }
        })
        .show()
}

/**
 * 扫码加载 OEM 配置：显示加载弹窗，完成后关闭；成功时重新加载配置。
 */
private fun HomeFragment.loadOemConfig(url: String) {
    // If the fragment is not attached, no loading dialog is shown and nothing is loaded.
    if (!isAdded) return
    // This loading dialog has only a title and no cancel route, so it closes only when the load
    // callback dismisses it.
    val dialog = MessageDialog.DialogBuilder(mContext)
        .setTitle(AppPreferences.instance.translate("JIA_ZAI_ZHONG"))
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .hideCancel()
    dialog.show()

    // The callback receives a success flag and a message; the message is only logged on failure.
    OemConfigLoader.loadFromUrl(url) { success, msg ->
        try { dialog.dismiss() } catch (e: Exception) {}
        // The fragment may have been detached while loading; in that case it stops after closing
        // the dialog and shows no toast.
        if (!isAdded) return@loadFromUrl
        if (!success) {
            Logger.d("OemConfig load fail: $msg")
            ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
        } else {
            // On success, activities are recreated through ActivityTracker rather than the current
            // views being updated in place.
            ActivityTracker.instance.recreateAllExcept()
        }
    }
}

/**
 * 申请相机权限后打开二维码扫码页。
 */
private fun HomeFragment.requestCameraAndScan() {
    // Nothing happens when the fragment has no activity.
    val act = if (activity != null) activity as HomeActivity else null
    if (act != null) {
        act.applyForPermission(
            PermissionType.CAMERA,
            object : AppActivity.PermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    // The scanner opens only if every requested permission was granted; a partial
                    // grant does nothing.
                    if (allGranted) {
                        val intent = Intent(mContext, MultipleQRCodeScanningActivity::class.java)
                        // The fragment's own startActivityForResult is used, so the scan result
                        // returns to this fragment under REQUEST_CODE_SCAN_CODE.
                        startActivityForResult(
                            intent,
                            BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code
                        )
                    }
                }
            }
        )
    }
}

/**
 * The fragment itself is registered as the refresh listener, so HomeFragment must implement that
 * listener interface; the header is built from attachActivity.
 */
internal fun HomeFragment.setupRefreshLayout() {
    mRefreshData?.setOnRefreshListener(this)
    mRefreshData?.setEnableRefresh(true)
    val mRefreshHeader = MaterialHeader(attachActivity)
    mRefreshData?.setRefreshHeader(mRefreshHeader)
}

/**
 * A new HealthBodyDataFragment is stored in the field on every call, but the transaction commits
 * only when the container holds no fragment yet.
 */
internal fun HomeFragment.attachHealthBodyDataFragment() {
    mHealthBodyDataFragment = HealthBodyDataFragment()
    val fm = childFragmentManager
    // The container check keeps a second child fragment from being placed in the same container.
    if (fm.findFragmentById(R.id.fragment_container) == null) {
        fm.beginTransaction()
            .replace(R.id.fragment_container, mHealthBodyDataFragment!!)
            .commit()
    }
}

/**
 * 统一处理扫码结果（含 OEM 配置、设备码、设备二维码、PC 登录码）。
 */
internal fun HomeFragment.handleScanResult(content: String?) {
    // Null, empty or blank content ends with the QR-error toast.
    if (content.isNullOrBlank()) {
        ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
        return
    }

    // OEM 配置二维码
    val oemConfigUrl = OemConfigLoader.extractOemUrl(content)
    // An OEM config URL is checked first and takes priority over every other format.
    if (oemConfigUrl != null) {
        loadOemConfig(oemConfigUrl)
        return
    }

    // url 中是否存在 imei 参数
    if (content.startsWith("http://") || content.startsWith("https://")) {
        // For http or https content, only the "imei" query parameter is examined.
        val uri = Uri.parse(content)
        val imci = uri.getQueryParameter("imei")
        // The imei must have at least 7 characters: the first 5 become bleType and the next 2
        // become bleSign. For example, "ABCDE12XYZ" gives "ABCDE" and "12", and the full imei is
        // passed as the serial.
        if (!imci.isNullOrBlank() && imci.length >= 7) {
            val bleType = imci.substring(0, 5)
            val bleSign = imci.substring(5, 7)
            val deviceConfig: DeviceConfigVo? = DeviceManager.instance
                .getDeviceConfigByNameSign(bleType, bleSign)
            if (deviceConfig != null) {
                DeviceHelper.instance.bindDeviceBySn(imci, deviceConfig, mContext)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
            }
            // Any URL with a usable imei ends here, supported or not. URLs without one fall
            // through to the text checks below.
            return
        }
    }
    // 其他二维码
    if (!content.isNullOrBlank() && content.contains("qrCodeId")) {
        // Order matters: text containing "qrCodeId" is tried before the 18-character and PC-login
        // forms. Text that is not a JSON object becomes null through runCatching instead of
        // throwing.
        val contentZ: JsonObject? = runCatching { JsonParser.parseString(content).asJsonObject }.getOrNull()
        // A missing key or a non-primitive value (object, array or JSON null) gives null, which
        // leads to the error toast.
        val qdName = contentZ?.get("qrCodeId")?.takeIf { it.isJsonPrimitive }?.asString
        Logger.d("qrCode qrCodeId : $qdName")
        if (!qdName.isNullOrBlank()) {
            addDeviceByQrCode(qdName)
        } else {
            ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
        }
    } else if (!content.isNullOrBlank() && content.length == 18) {
        // A raw 18-character code uses the same 5 plus 2 prefix split as the imei path, and the
        // whole string is the serial.
        val bleType = content.substring(0, 5)
        val bleSign = content.substring(5, 7)
        val deviceConfig: DeviceConfigVo? = DeviceManager.instance.getDeviceConfigByNameSign(bleType, bleSign)
        if (deviceConfig != null) {
            DeviceHelper.instance.bindDeviceBySn(content, deviceConfig, mContext)
        } else {
            ToastUtils.show(AppPreferences.instance.translate("device_not_support"))
        }
    } else if (!content.isNullOrBlank() && content.contains("qrcodeLoginPC")) {
        // This reads the PC-login token and the optional country code from the same JSON object.
        val contentZ: JsonObject? = runCatching { JsonParser.parseString(content).asJsonObject }.getOrNull()
        val qrCode = contentZ?.get("qrcodeLoginPC")?.asString
        val countryCode = contentZ?.get("countryCode")?.takeIf { !it.isJsonNull }?.asString
        Logger.d(" qrcodeLoginPC  countryCode: " + countryCode)
        // A missing or JSON-null countryCode defaults to "CN" for the region check; a mismatch
        // shows the region toast instead of logging in.
        if (DomainManager.instance.isCountryInCurrentRegion(countryCode ?: "CN")) {
            // A blank token in a matching region does nothing and shows no message.
            if (!qrCode.isNullOrBlank()) openQrLoginPage(qrCode)
        } else {
            ToastUtils.show(AppPreferences.instance.translate("DI_QU_BU_YI_ZHI"))
        }
    } else {
        // Content matching none of the forms ends with the QR-error toast.
        ToastUtils.show(AppPreferences.instance.translate("ER_WEI_MA_CUO_WU"))
    }
}

/**
 * PC 扫码授权登录。
 */
internal fun HomeFragment.openQrLoginPage(qrCodeStr: String) {
    // PC授权登录
    ApiManager.getUserApi().scanQRCode(qrCodeStr).subscribe(object : NetDataObserverImpl<Any?>() {
        // The login page opens only after scanQRCode reports success, and it receives the token as
        // the "qrcodeLoginPC" extra. No onError is overridden here, so failures go to the base
        // observer's handling.
        override fun onResponse(data: Any?, responseCode: Int) {
            val intent = Intent(mContext, ScanQRCodeToLogInActivity::class.java)
            intent.putExtra("qrcodeLoginPC", qrCodeStr)
            startActivity(intent)
        }
    })
}

/**
 * 打开绑定设备引导页（含蓝牙权限校验）。
 */
internal fun HomeFragment.openBindDeviceGuide() {
    // This follows the same permission pattern as the scanner but asks for BLUETOOTH_SCAN and
    // passes an extra false argument.
    val act = if (activity != null) activity as HomeActivity else null
    if (act != null) {
        act.applyForPermission(
            PermissionType.BLUETOOTH_SCAN,
            object : AppActivity.PermissionCallback {
                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                    if (allGranted) {
                        BindDeviceTypeGuideActivity.start(
                            mContext,
                            BindDeviceTypeGuideActivity.Companion.JumType.BindNormal.value
                        )
                    } else {
                        // If any permission is refused, a permission hint is shown with argument 0
                        // instead of the guide.
                        DeviceHelper.instance.openPermissionHintSaveWeight(context!!, 0)
                    }
                }
            }, false
        )
    }
}

/**
 * 应用首页标题栏背景图（本地缓存优先，否则按配置加载）。
 */
internal fun HomeFragment.applyTitleBackground() {
    // When the fragment is not added or is detached, the background is left unchanged.
    if (!isAdded || isDetached) {
        return
    }
    val view = mHealthFragmentTitleRFL
    // A cached "homeBg2x" image takes priority over both the dark and light configuration and ends
    // the method early.
    if (view != null && BackgroundImageLoader.instance.isCached(view.context, "homeBg2x")) {
        BackgroundImageLoader.instance.loadBackground(view, "homeBg2x", R.drawable.img_health_top_bg_gradient)
        return
    }
    val appConfig = DeviceHelper.instance.getAppConfig2()
    // Dark mode reads homePageDark, otherwise homePageTitleImage. A missing config or an empty URL
    // falls back to the gradient drawable.
    if (DarkModeManager.isDarkModeEnabled(activity)) {
        if (appConfig != null && !appConfig.homePageDark.isNullOrEmpty()) {
            // The Glide request is bound to this fragment's lifecycle. A CustomTarget is used so
            // the drawable becomes a view background rather than an ImageView source.
            Glide.with(this@applyTitleBackground)
                .load(appConfig.homePageDark)
                .apply(CacheStrategy.DEFAULT)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The field is read again when the image arrives, so a view that has
                        // become null by then is simply skipped.
                        mHealthFragmentTitleRFL?.background = resource
                    }

                    // Nothing is reset here, so the background keeps whatever was last set.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            mHealthFragmentTitleRFL?.setBackgroundResource(R.drawable.img_health_top_bg_gradient)
        }
    } else {
        // The light-mode branch mirrors the dark branch, using homePageTitleImage.
        if (appConfig != null && !appConfig.homePageTitleImage.isNullOrEmpty()) {
            Glide.with(this@applyTitleBackground)
                .load(appConfig.homePageTitleImage)
                .apply(CacheStrategy.DEFAULT)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // As in the dark branch, the field is read at delivery time.
                        mHealthFragmentTitleRFL?.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            // With no usable light image URL, the local gradient is used.
            mHealthFragmentTitleRFL?.setBackgroundResource(R.drawable.img_health_top_bg_gradient)
        }
    }
}

/**
 * 弹出「添加设备」弹窗（绑定设备、扫码、设备管理、数据分享）。
 */
internal fun HomeFragment.showAddDevicePopup() {
    // 弹出菜单
    val ap = AppPreferences.instance
    // The array order defines the positions in onSelected (0 bind, 1 scan, 2 device list, 3
    // share), so reordering items requires updating the when below.
    ListPopup.Builder(mContext)
        .setList(
            arrayOf(
                ap.translate("add_device"),
                ap.translate("SAO_YI_SAO"),
                ap.translate("SHE_BEI_GUAN_LI"),
                ap.translate("SHU_JU_FEN_XIANG")
            )
        )
        .setXOffset(
            mContext.resources.getDimension(com.dornenex.theme.R.dimen.dp_20).toInt()
        )
        .setListener(object : ListPopup.OnListener<String> {
            // Positions outside 0 to 3 match no branch and do nothing.
            override fun onSelected(popup: BasePopupWindow?, position: Int, data: String) {
                when (position) {
                    0 -> { openBindDeviceGuide() }
                    1 -> { requestCameraAndScan() }
                    2 -> { startActivity(DeviceListActivity::class.java) }
                    3 -> {
                        // A null uid is looked up as an empty string.
                        val uid = ap.uid ?: ""
                        val latest = BodyFatRepository.instance.getLatestByUid(uid)
                        // With a stored result, the result page opens straight into sharing;
                        // without one, the trend chart opens with argument 0.
                        if (null != latest) {
                            // The share flag is set statically before launch so that the result
                            // page can read it on start.
                            MeasureBodyFatResultActivity.setDirectStartShare(true)
                            context?.let { MeasureBodyFatResultActivity.launch(it, latest) }
                        } else {
                            context?.let { TrendChartMeasureDataActivity.start(it, 0) }
                        }
                    }
                }
            }
        })
        .setBackgroundDimAmount(0.45f)
        .showAsDropDown(mGoToDeviceListIV)
}

/**
 * 渲染当前用户信息（昵称、类型、头像、标题颜色）。
 */
internal fun HomeFragment.bindUserInfo(info: UserInfo) {
    // Surrounding whitespace is trimmed from the name before it is displayed.
    mHealthUserNameACTV?.setText(info.userName.trim())
    mUserInfoTV?.setText(MemberUtils.describeUser(info))
    // Only the end-side (relative) drawable is set, to the user-type icon; 0 clears the other
    // three sides.
    mUserInfoTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
        0, 0,
        MemberUtils.getUserTypeIcon(info.isMain, info.userType, false), 0
    )
    // The avatar is loaded only when the header view exists; the user name is passed along with
    // the image URL.
    mHealthUserHeaderSIV?.let {
        AvatarLoader.loadAvatarWithPlaceholder(
            mContext, it,
            info.userHeadImage, info.userName
        )
    }
    // The title colour changes only when the config provides a non-empty value, and otherwise
    // keeps its current colour. The value goes through Color.parseColor, which expects forms like
    // "#RRGGBB".
    val qAppConfig = BodyFatIndexConfig.instance.loadAppConfig()
    if (qAppConfig != null && !qAppConfig.homePageTitleSelectedColor.isNullOrEmpty()) {
        mHealthUserNameACTV?.setTextColor(Color.parseColor(qAppConfig.homePageTitleSelectedColor!!))
    }
}

/**
 * 用户切换对话框。
 */
internal fun HomeFragment.showUserSwitchDialog(userList: List<UserInfo>) {
    // Without an attached activity, no dialog is shown.
    val mActivity = this@showUserSwitchDialog.attachActivity
    if (mActivity != null) {
        val ap = AppPreferences.instance
        val currentUid = ap.uid
        // The current user is preselected; if the uid is not in the list, index 0 is used. For
        // example, a match in the third entry gives 2.
        val currentIndex = userList.indexOfFirst { it.uid == currentUid }.takeIf { it >= 0 } ?: 0
        UserListMenuDialog.Builder(mActivity)
            .setTitleText(ap.translate("XUAN_ZE_YONG_HU"))
            .setCancelable(true)
            .setMenuData(userList)
            .setSelect(currentIndex)
            .setListener(object : UserListMenuDialog.MenuListener<UserInfo> {
                // ap.uid is written before the reloads, because countByDateByUid is given ap.uid
                // and must see the new user. The date argument is today's date formatted from the
                // current time.
                override fun onItemSelected(dialog: BaseDialog?, position: Int, data: UserInfo) {
                    val uid = data.uid
                    ap.uid = uid
                    presenter.loadUserInfo()
                    mHealthBodyDataFragment?.loadLastBodyFatData()
                    presenter.countByDateByUid(ap.uid,
                        DateUtils.instance.formatDateDay(System.currentTimeMillis())
                    )
                }

                // Add opens member management with true only when attachActivity is an
                // AppActivity.
                override fun onAddClick(dialog: BaseDialog?) {
                    val act = this@showUserSwitchDialog.attachActivity as? AppActivity
                    if (act != null) MemberManagerActivity.start(act, true)
                }
            })
            .show()
    }
}
