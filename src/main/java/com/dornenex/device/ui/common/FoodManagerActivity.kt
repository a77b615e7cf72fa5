/*
 * Shows the foods stored on a connected food scale and lets the user add foods, replace a food,
 * change its icon and reorder the list. The flow starts in initData, which runs only when the
 * shared connection flags in DeviceDetailFoodScaleBaseActivity are set. It reads the device's
 * PPKorreFoodInfo list through KorreScaleManager or FoodScaleDeviceManager, depending on the
 * protocol, and passes the remote ids to the presenter. onFoodDetailListSuccess then matches the
 * returned details back to the device list and fills the shared foodScaleItemVos list that the
 * adapter shows. currentClickedPosition connects a click to the later onActivityResult, and
 * EventBus connection events either reload the data or close the screen.
 */
package com.dornenex.device.ui.common

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.adapter.DeviceFoodManagerAdapter
import com.dornenex.device.adapter.OnRecyclerItemClickListener
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.FoodIdVo
import com.dornenex.mvpbase.api.FoodScaleItemVo
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.gson.GsonFactory
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppPreferences
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.FoodCatalog
import unnamed.FoodDetailPresenter
import unnamed.FoodDetailView
import unnamed.FoodInfoCallback
import unnamed.toKorreFoodInfo
import unnamed.FoodScaleDeviceManager
import unnamed.H5UrlBuilder
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import unnamed.KorreScaleManager
import unnamed.DeviceModeChangeInterface
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils

/**
 * 食物管理页面
 *
 * 支持浏览、新增、编辑、删除食物，以及切换食物图标等功能。
 * 通过 [start] 启动。
 */
class FoodManagerActivity : BaseActivityWithPresenter<FoodDetailPresenter, FoodDetailView>(), FoodDetailView {

    /**
     * This state is static, so it outlives any one screen and is shared by every instance. mDevice
     * must be set through start before the activity is created, because initView, initData and the
     * click handlers all read it.
     */
    companion object {
        /**
         * 请求码
         */
        val requestCode: Int = 1001
        /**
         * 设备MAC地址的键名
         */
        const val deviceMacKey: String = "deviceMacKey"
        
        /** 当前设备实例 */
        var mDevice: Device? = null
        /** 食物数据列表 */
        var foodScaleItemVos: MutableList<FoodScaleItemVo>? = ArrayList()

        /**
         * 启动食物管理页面
         *
         * @param context 调用方上下文
         * @param device 设备实体
         * @param requestCode 回传结果的请求码
         */
        fun start(context: AppActivity, device: Device?, requestCode: Int) {
            // The device itself is kept only in this static field; the intent carries just the
            // MAC. Launching the activity any other way leaves whatever device an earlier start
            // call stored.
            mDevice = device
            val intent = Intent(context, FoodManagerActivity::class.java)
            intent.putExtra(deviceMacKey, device?.deviceMac)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /** 是否处于编辑模式 */
    var isEditMode = false

    /** 食物列表视图 */
    val mFoodManagerRV: SwipeRecyclerView? by lazy { findViewById(R.id.mFoodManagerRV) }
    /** 副标题文本 */
    val mTwoTitleTV: TextView? by lazy { findViewById(R.id.mTwoTitleTV) }
    /** 设备图标文本 */
    val mDeviceIconTV: TextView? by lazy { findViewById(R.id.mDeviceIconTV) }
    /** 添加食物按钮 */
    val mAddFoodShapeButton: ShapeButton? by lazy { findViewById(R.id.mAddFoodShapeButton) }

    /** 当前食物数量上限 */
    var maxFoodCount: Int = 10
    /**
     * Created on first use with the presenter passed in, so actions in the adapter can reach the
     * same presenter this screen uses.
     */
    val mAdapter: DeviceFoodManagerAdapter by lazy { DeviceFoodManagerAdapter(this, presenter) }
    /** 食物信息列表 */
    var foodInfos: MutableList<PPKorreFoodInfo>? = ArrayList()
    /** 当前点击的食物位置 */
    private var currentClickedPosition = -1

    /**
     * 创建 Presenter 实例
     */
    override fun getCreatePresenter(): () -> FoodDetailPresenter = { FoodDetailPresenter(this) }

    /**
     * 获取布局资源 ID
     */
    override fun getLayoutId(): Int = R.layout.activity_device_food_manager_layout

    /**
     * 初始化 RecyclerView
     *
     * 配置点击事件监听、列表项移动回调和拖拽排序功能。
     */
    private fun initRecycleView() {
        // A tap on an item only does something in edit mode. For Korre and Lorre devices it also
        // needs both shared flags, the finished-command flag and the connected flag. Otherwise it
        // shows the not-connected toast and stops.
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                if (!isEditMode) {
                    return
                }
                if (DeviceUtils.isKorreProtocol(mDevice?.deviceProtocolType) || DeviceUtils.isLorreProtocol(mDevice?.deviceProtocolType)) {
                    if (!DeviceDetailFoodScaleBaseActivity.isZhiLingFinish || !DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                        return
                    }
                }
                currentClickedPosition = position
                // 已有食物按钮被点击
                var ids = ""
                // Joins every remote id with "-" and uses an empty string for a missing id, so
                // positions stay aligned. For example, ids A, null and C give "A--C". If foodInfos
                // is null, ids stays empty.
                if (foodInfos != null) {
                    val size = foodInfos!!.size
                    for ((index, foodScaleDefault) in foodInfos!!.withIndex()) {
                        if (index == size - 1) {
                            ids += foodScaleDefault!!.foodRemoteId ?: ""
                        } else {
                            ids += (foodScaleDefault!!.foodRemoteId ?: "") + "-"
                        }
                    }
                }
                LogUtils.logAtLevel("FoodManagerActivity selectedFoodIds: $ids")
                FoodScaleMeasureH5Activity.isShowFoodCountry = true
                // The selection page gets the ids already on the device. Its result comes back
                // under RequestCode_FoodScaleDetail and replaces the item at
                // currentClickedPosition.
                FoodScaleMeasureH5Activity.startForResult(this@FoodManagerActivity, H5UrlBuilder.getSelectedFoodNativeUrl(ids), FoodScaleMeasureH5Activity.RequestCode_FoodScaleDetail)
            }
        })
        mFoodManagerRV?.setOnItemMovementListener(SwipeOnlyCallback())
        mFoodManagerRV?.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemDismiss(recyclerView: RecyclerView.ViewHolder?) {
                // 空实现：无需处理
            }

            override fun onItemMove(recyclerView: RecyclerView.ViewHolder, recyclerView2: RecyclerView.ViewHolder): Boolean {
                // Reordering is left to the adapter, and the result of swipeMove is returned as
                // the outcome of the move.
                return mAdapter.swipeMove(recyclerView, recyclerView2)
            }
        })
        // The non-null assertion needs the list view to exist when this runs, which initView
        // ensures by calling this method after the adapter is attached.
        mFoodManagerRV?.addOnItemTouchListener(object : OnRecyclerItemClickListener(mFoodManagerRV!!) {
            /**
             * 点击事件：不做处理
             */
            override fun onItemClick(vh: RecyclerView.ViewHolder?) {
                // 空实现
            }

            /**
             * 长按事件：进入拖拽模式
             */
            override fun onItemLongClick(vh: RecyclerView.ViewHolder?) {
                if (isEditMode) {
                    // Dragging is started by hand here on a long press, and only while in edit
                    // mode, so in normal mode the list cannot be reordered.
                    mFoodManagerRV?.startDrag(vh)
                }
            }
        })
    }

    /**
     * 应用品牌色方案
     *
     * 更新添加按钮的背景色和文字颜色。
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mAddFoodShapeButton?.let { button ->
            // 添加按钮背景色
            button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            button.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.intoBackground()
            // 添加按钮文字颜色
            button.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    /**
     * 删除指定位置的食物项
     *
     * @param position 要删除的食物索引
     */
    override fun deleteFood(position: Int) {
        // This only hides the add button, measured against a fixed count of 10. Showing it again
        // is left to exitEditMode and onRightClick.
        mAdapter.removeItem(position)
        mAdapter.notifyDataSetChanged()
        if ((foodScaleItemVos?.size ?: 0) >= 10) {
            mAddFoodShapeButton?.visibility = View.GONE
        }
    }

    /**
     * 退出编辑模式
     *
     * 恢复正常模式并重新加载数据。
     */
    fun exitEditMode() {
        // Shows the add button only while there is still room. For example, with a limit of 10, a
        // count of 10 hides it and a count of 9 shows it.
        val currentFoodCount = mAdapter.count
        if (currentFoodCount >= maxFoodCount) {
            mAddFoodShapeButton?.visibility = View.GONE
        } else {
            mAddFoodShapeButton?.visibility = View.VISIBLE
        }
        isEditMode = false
        mAdapter.isEditMode = isEditMode
        setRightIcon(getDrawable(R.drawable.food_manager_mode_normal_icon))
        mAdapter.notifyDataSetChanged()
        // Reloading from the device replaces foodInfos and rebuilds the list, so local changes
        // that were never sent to the scale disappear from view.
        initData()
    }

    /**
     * 初始化数据
     *
     * 连接设备后读取食物列表并加载食物详情。
     */
    override fun initData() {
        // Guards against late calls from an EventBus event or from exitEditMode after the screen
        // has started closing.
        if (isFinishing() || isDestroyed()) return
        LogUtils.logAtLevel("FoodManagerActivity initData: isZhiLingFinish=${DeviceDetailFoodScaleBaseActivity.isZhiLingFinish}, mCurrentFoodDeviceIsConnect=${DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect}")
        // If either flag is false, nothing loads. The list then stays as it is until an
        // action_device_connected event calls initData again.
        if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish) {
            if (DeviceUtils.isKorreProtocol(mDevice?.deviceProtocolType)) {
                // Korre path. It puts the device in device mode, shows the loading dialog, and
                // receives the food list through the callback. Only onFoodInfoReceived does any
                // work; the other overrides defer to the interface defaults.
                KorreScaleManager.enterDeviceMode(object : DeviceModeChangeInterface {})
                showSynDialog(AppPreferences.translate("JIA_ZAI_ZHONG"))
                KorreScaleManager.cancelFoodInfoSync(object : FoodInfoCallback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onSyncFail() {
                        super.onSyncFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onSyncSuccess() {
                        super.onSyncSuccess()
                    }

                    override fun onFoodInfoReceived(foodInfos: MutableList<PPKorreFoodInfo>?) {
                        val foodIds = ArrayList<FoodIdVo>()
                        // The device's list replaces the screen's foodInfos, even when it is null.
                        // Later clicks and matching depend on this list.
                        this@FoodManagerActivity.foodInfos = foodInfos
                        if (foodInfos != null) {
                            for (food in foodInfos) {
                                val remoteId = food!!.foodRemoteId
                                if (remoteId != null) {
                                    foodIds.add(FoodIdVo(remoteId))
                                }
                            }
                        }
                        // When there are ids, the dialog is hidden later by
                        // onFoodDetailListSuccess or onFoodDetailListFail. When there are none, it
                        // is hidden here, and the adapter and foodScaleItemVos are left untouched.
                        if (foodIds.isNotEmpty()) {
                            presenter?.requestFoodDetailList(foodIds)
                        } else {
                            LogUtils.logAtLevel("FoodManagerActivity initData: No food data found")
                            post { hideSynDialog("", 50) }
                        }
                    }
                })
            } else if (DeviceUtils.isLorreProtocol(mDevice?.deviceProtocolType)) {
                // Lorre path. It does the same steps through FoodScaleDeviceManager and handles
                // the received list the same way as the Korre branch.
                FoodScaleDeviceManager.bindDeviceMode(object : DeviceModeChangeInterface {})
                showSynDialog(AppPreferences.translate("JIA_ZAI_ZHONG"))
                FoodScaleDeviceManager.readMeasureData(object : FoodInfoCallback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onSyncFail() {
                        super.onSyncFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onSyncSuccess() {
                        super.onSyncSuccess()
                    }

                    override fun onFoodInfoReceived(foodInfos: MutableList<PPKorreFoodInfo>?) {
                        val foodIds = ArrayList<FoodIdVo>()
                        this@FoodManagerActivity.foodInfos = foodInfos
                        if (foodInfos != null) {
                            for (food in foodInfos) {
                                val remoteId = food!!.foodRemoteId
                                if (remoteId != null) {
                                    foodIds.add(FoodIdVo(remoteId))
                                }
                            }
                        }
                        if (foodIds.isNotEmpty()) {
                            presenter?.requestFoodDetailList(foodIds)
                        } else {
                            LogUtils.logAtLevel("FoodManagerActivity initData: No food data found")
                            post { hideSynDialog("", 50) }
                        }
                    }
                })
            }
        }
    }

    /**
     * 初始化视图
     *
     * 配置标题、按钮状态和食物列表。
     */
    override fun initView() {
        // 注册事件总线
        EventBus.getDefault().register(this)
        setBigTitle(AppPreferences.translate("SHI_WU_GUAN_LI"))

        // The resolved limit replaces the default of 10, and every later visibility check uses it.
        maxFoodCount = resolveMaxFoodCount()

        // Any literal "10" in the translated subtitle is replaced with the real limit. For
        // example, a limit of 20 makes it read 20.
        mTwoTitleTV?.text =
            AppPreferences.translate("SHI_WU_FU_BIAO_TI").replace("10", maxFoodCount.toString(), false)

        // Only Lorre devices show the text about device-side food icons.
        if (DeviceUtils.isLorreProtocol(mDevice?.deviceProtocolType)) {
            mDeviceIconTV?.text = AppPreferences.translate("SHE_BEI_DUAN_SHI_WU_TU")
            mDeviceIconTV?.visibility = View.VISIBLE
        } else {
            mDeviceIconTV?.visibility = View.GONE
        }

        mAddFoodShapeButton?.text = AppPreferences.translate("TIAN_JIA")

        if (isEditMode) {
            setRightIcon(getDrawable(R.drawable.food_manager_mode_finish_icon))
            mAddFoodShapeButton?.visibility = View.GONE
        } else {
            setRightIcon(getDrawable(R.drawable.food_manager_mode_normal_icon))
            mAddFoodShapeButton?.visibility = View.VISIBLE
        }
        mAdapter.isEditMode = isEditMode
        // A missing device gives the adapter protocol type 0.
        mAdapter.deviceProtocolType = mDevice?.deviceProtocolType ?: 0

        mFoodManagerRV?.adapter = mAdapter

        // The position is stored so that the REQUEST_CODE result can update this food's icon.
        mAdapter.onFoodIconClickListener = {
            currentClickedPosition = it
            // 处理食物图标点击事件，打开食物图标选择页面
            val foodName = foodScaleItemVos?.get(it)?.foodScaleData?.foodName ?: ""
            FoodIconSelectionActivity.foodName = foodName
            FoodIconSelectionActivity.start(this, FoodIconSelectionActivity.REQUEST_CODE)
        }

        // Clicks on the add button are routed to onClick.
        setOnClickListener(mAddFoodShapeButton)
        initRecycleView()
    }

    /**
     * Activity 结果回调
     *
     * 处理食物添加、图标更换等结果。
     */
    @Suppress("deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replacement result. The page returns the chosen food as JSON in "foodDetail". It is
        // parsed and set at currentClickedPosition, with that position used as the item's index.
        // An empty or missing extra changes nothing.
        if (requestCode == FoodScaleMeasureH5Activity.RequestCode_FoodScaleDetail && resultCode == RESULT_OK) {
            val foodDetailData = data?.getStringExtra("foodDetail")
            if (!foodDetailData.isNullOrEmpty()) {
                val gson = GsonFactory.getSingletonGson()
                val xinmiaoFoodScaleDefault = gson.fromJson(foodDetailData, XinmiaoFoodScaleDefault::class.java)
                LogUtils.logAtLevel("onActivityResult foodDetailData: " + xinmiaoFoodScaleDefault?.foodName)
                val foodScaleItemVo = FoodScaleItemVo(xinmiaoFoodScaleDefault, currentClickedPosition)
                mAdapter.setItem(currentClickedPosition, foodScaleItemVo)
            }
        }
        // Add result. The new foods are read from the static foodScaleDetailVosH5 on the H5
        // activity, not from the intent.
        if (requestCode == FoodScaleMeasureH5Activity.RequestCode && resultCode == RESULT_OK) {
            val foodScaleDetailVos = FoodScaleMeasureH5Activity.foodScaleDetailVosH5
            LogUtils.logAtLevel("FoodManagerActivity foodScaleDetailVos: $foodScaleDetailVos")
            if (!foodScaleDetailVos.isNullOrEmpty()) {
                foodScaleDetailVos.forEachIndexed { index, foodScaleDefault ->
                    val slot = foodInfos?.size ?: index
                    val ppKorreFoodInfo = foodScaleDefault.toKorreFoodInfo(slot)
                    foodInfos?.add(ppKorreFoodInfo)
                    // 更新 foodScaleItemVos 列表
                    val foodScaleItemVo = FoodScaleItemVo()
                    foodScaleItemVo.indexNum = slot
                    foodScaleDefault.imageIndex = 255
                    foodScaleItemVo.foodScaleData = foodScaleDefault
                    foodScaleItemVos?.add(foodScaleItemVo)
                }
                // The adapter gets the whole shared list again, so any food added here also
                // appears in any other screen that reads foodScaleItemVos.
                mAdapter.setData(foodScaleItemVos)
                // The limit is used again to hide the add button.
                if ((foodScaleItemVos?.size ?: 0) >= maxFoodCount) {
                    mAddFoodShapeButton?.visibility = View.GONE
                }
                deleteFoodAndSendFoodInfoListToScale()
            }
        } else if (requestCode == FoodIconSelectionActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // 用户选择了图标，更新食物图标
            val selectedImageRes = data?.getStringExtra(FoodIconSelectionActivity.EXTRA_SELECTED_ICON_NAME)
            LogUtils.logAtLevel("FoodManagerActivity onActivityResult: Selected icon name = $selectedImageRes, position = $currentClickedPosition")

            // The icon is changed only for a non-empty name and a position inside the shared list.
            if (!selectedImageRes.isNullOrEmpty() && currentClickedPosition >= 0 && currentClickedPosition < (foodScaleItemVos?.size ?: 0)) {
                // 更新食物项目的图标索引
                val item = foodScaleItemVos?.get(currentClickedPosition)
                val imageIndex = FoodCatalog.indexOfImage(selectedImageRes)

                // 使用copy()方法创建一个新的foodScaleData对象
                val oldFoodScaleData = item?.foodScaleData
                val newFoodScaleData = if (oldFoodScaleData != null) {
                    // copy changes only imageIndex and keeps the other fields. The new object then
                    // replaces the old one in the item.
                    oldFoodScaleData.copy(imageIndex = imageIndex)
                } else {
                    null
                }

                // 设置新的foodScaleData对象
                item?.foodScaleData = newFoodScaleData

                // 通知适配器数据变化
                mAdapter.notifyItemChanged(currentClickedPosition)
                LogUtils.logAtLevel("FoodManagerActivity onActivityResult: Updated food icon at position $currentClickedPosition with imageIndex = $imageIndex")
                // 同步食物信息到设备
                if (DeviceUtils.isLorreProtocol(mDevice?.deviceProtocolType)) {
                    // Only Lorre devices receive the single changed food right away. Its slot
                    // comes from indexNum, which falls back to 1 when null. FoodSyncCallback
                    // reports the result.
                    FoodScaleDeviceManager.syncFoodInfo(
                        if (item != null) {
                            item.foodScaleData?.let {
                                it.toKorreFoodInfo(
                                    item.indexNum ?: 1
                                )
                            }
                        } else {
                            null
                        },
                        FoodSyncCallback()
                    )
                }
            }
            // The position is reset after every icon result, even one that was rejected. The
            // replacement branch does not reset it.
            currentClickedPosition = -1
        }
    }

    /**
     * 视图点击事件处理
     *
     * 处理添加食物按钮点击。
     */
    override fun onClick(view: View) {
        // Builds the same "-"-joined id string as the item click. It then opens the
        // weighing-record page with the ids and a freshly resolved limit, and that page returns
        // under RequestCode.
        if (view == mAddFoodShapeButton) {
            var ids = ""
            if (foodInfos != null) {
                val size = foodInfos!!.size
                for ((index, foodScaleDefault) in foodInfos!!.withIndex()) {
                    if (index == size - 1) {
                        ids += foodScaleDefault!!.foodRemoteId ?: ""
                    } else {
                        ids += (foodScaleDefault!!.foodRemoteId ?: "") + "-"
                    }
                }
            }
            LogUtils.logAtLevel("FoodManagerActivity selectedFoodIds: $ids")
            FoodScaleMeasureH5Activity.isShowFoodCountry = true
            val maxFoodCount = resolveMaxFoodCount()
            FoodScaleMeasureH5Activity.startForResult(this, H5UrlBuilder.getFoodWeighingRecordUrl(ids, maxFoodCount), FoodScaleMeasureH5Activity.RequestCode)
        }
    }

    /**
     * 处理右侧按钮点击事件
     *
     * 切换编辑模式。
     */
    override fun onRightClick(v: TitleBar?) {
        // Entering edit mode always hides the add button. Leaving it shows the button only below
        // the limit; for example, 7 foods with a limit of 10 shows it.
        isEditMode = !isEditMode
        if (isEditMode) {
            setRightIcon(getDrawable(R.drawable.food_manager_mode_finish_icon))
            mAddFoodShapeButton?.visibility = View.GONE
        } else {
            setRightIcon(getDrawable(R.drawable.food_manager_mode_normal_icon))
            mAddFoodShapeButton?.visibility = if (mAdapter.count >= maxFoodCount) View.GONE else View.VISIBLE
        }
        mAdapter.isEditMode = isEditMode
        mAdapter.notifyDataSetChanged()
        if (!isEditMode) {
            // deleteFoodAndSendFoodInfoListToScale runs only when leaving edit mode, not when
            // entering it.
            deleteFoodAndSendFoodInfoListToScale()
        }
    }

    /**
     * 销毁时反注册事件总线
     */
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView. Without it, EventBus would keep holding
        // this destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 处理来自 EventBus 的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Events are delivered on the main thread. A connect event sets only isZhiLingFinish, so
        // initData still loads nothing unless mCurrentFoodDeviceIsConnect is already true. A
        // disconnect or an upload failure closes the screen.
        when (event.action) {
            "action_device_connected" -> {
                LogUtils.logAtLevel("FoodManagerActivity ACTION_DEVICE_CONNECTED")
                DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true
                initData()
            }

            "action_device_disconnected" -> {
                LogUtils.logAtLevel("FoodManagerActivity ACTION_DEVICE_DISCONNECTED")
                post { hideSynDialog("", 50) }
                finish()
            }
            "action_device_upload_fail" -> {
                LogUtils.logAtLevel("FoodManagerActivity ACTION_DEVICE_DISCONNECTED")
                post { hideSynDialog("", 50) }
                finish()
            }
        }
    }

    /**
     * 获取食物详情列表成功回调
     *
     * @param foodScaleVos 返回的食物详情列表
     */
    override fun onFoodDetailListSuccess(foodScaleVos: List<XinmiaoFoodScaleDefault?>?) {
        LogUtils.logAtLevel("FoodManagerActivity onFoodDetailListSuccess: $foodScaleVos")
        post { hideSynDialog("", 50) }
        // Rebuilds the shared list in device order. Each device entry is matched to the first
        // detail with the same id, and entries with no match are skipped. The index stays the
        // device position, so gaps can appear: with A, B and C and no detail for B, the items are
        // A(0) and C(2).
        foodScaleItemVos?.clear()
        // 重新从 foodInfos 填充 foodScaleItemVos
        if (foodInfos != null) {
            foodInfos!!.forEachIndexed { index, item ->
                val matchedFoodScaleDefault = foodScaleVos?.find { it?.foodId == item!!.foodRemoteId }
                if (matchedFoodScaleDefault != null) {
                    // 更新 imageIndex 为原始图标信息
                    matchedFoodScaleDefault.imageIndex = item!!.imageIndex
                    val foodScaleItemVo = FoodScaleItemVo(matchedFoodScaleDefault, index)
                    foodScaleItemVos?.add(foodScaleItemVo)
                }
            }
        }
        // The button is only hidden here and is never shown again in this method.
        if ((foodScaleItemVos?.size ?: 0) >= maxFoodCount) {
            mAddFoodShapeButton?.visibility = View.GONE
        }
        mAdapter.setData(foodScaleItemVos)
    }

    /**
     * 获取食物详情列表失败回调
     *
     * @param errMsg 错误信息
     */
    override fun onFoodDetailListFail(errMsg: String?) {
        LogUtils.logWithAppTag("FoodManagerActivity onFoodDetailListFail: $errMsg")
        // On failure, the current list is kept; only a toast is shown and the dialog is hidden.
        ToastUtils.show(AppPreferences.translate("SHI_BAI"))
        post { hideSynDialog("", 50) }
    }
}
