/*
 * Shows the users a device's data is shared with and, in DeviceUserManager mode, a QR code that
 * others can scan to bind the device. start() stores the mode both in the intent and in a static
 * fallback, and copies the device from DeviceDetailBaseActivity into the static device field,
 * whose MAC every presenter request uses. The presenter fetches the QR id and the user list and
 * removes users, then answers through the DeviceShareView callbacks, which show or hide views. A
 * pull-down, a tap on the refresh hint and a confirmed delete each send requests again.
 */
package com.dornenex.device.ui.manager.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.DeviceUserListAdapter
import com.dornenex.device.ui.common.ScanBindingGuideActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceShareUserInfo
import com.dornenex.mvpbase.api.QrCodeIdVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.network.gson.GsonFactory
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DensityUtils
import unnamed.DeviceShareUserPresenter
import unnamed.DeviceShareView
import com.bumptech.glide.Glide
import unnamed.QrCodeGenerator
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import unnamed.ToastUtils

/**
 * 将设备数据分享给其他用户
 */
class DeviceDataShareUserActivity : BaseActivityWithPresenter<DeviceShareUserPresenter, DeviceShareView>(),
    DeviceShareView, BaseAdapter.OnChildClickListener, OnRefreshListener {

    /**
     * Each view is looked up once, on first use, and all later calls go through ?. so a view
     * missing from the layout makes its lines do nothing instead of throwing.
     */
    private val mTwoTiterTV: TextView? by lazy { findViewById(R.id.mTwoTiterTV) }
    private val mDeviceShareQrCodeTV: TextView? by lazy { findViewById(R.id.mDeviceShareQrCodeTV) }
    private val mDeviceShareQrCodeTips2TV: TextView? by lazy { findViewById(R.id.mDeviceShareQrCodeTips2TV) }
    private val mDeviceShareQrCodeTips3TV: TextView? by lazy { findViewById(R.id.mDeviceShareQrCodeTips3TV) }
    private val mDeviceShareUserNumberTv: TextView? by lazy { findViewById(R.id.mDeviceShareUserNumberTv) }
    private val mDeviceShareQrCodeIV: ImageView? by lazy { findViewById(R.id.mDeviceShareQrCodeIV) }
    private val mDeviceShareQrCodeRL: RelativeLayout? by lazy { findViewById(R.id.mDeviceShareQrCodeRL) }
    private val mDeviceShareUserRv: RecyclerView? by lazy { findViewById(R.id.mDeviceShareUserRv) }
    private val mRefreshData: SmartRefreshLayout? by lazy { findViewById(R.id.mRefreshData) }
    private val mRefreshQrcodeDataDTV: DrawableTextView? by lazy { findViewById(R.id.mRefreshQrcodeDataDTV) }
    private val mDeviceShareUserLL: LinearLayout? by lazy { findViewById(R.id.mDeviceShareUserLL) }
    private val mLineView: View? by lazy { findViewById(R.id.mLineView) }

    /**
     * Holds the rows last shown; getDeviceShareUserListFail checks its data to decide whether old
     * rows stay on screen.
     */
    private val mDeviceShareUserListAdapter by lazy { DeviceUserListAdapter(this) }

    /**
     * Read once per screen; if the intent has no "jumType", the last value given to start() is
     * used, so a screen opened without the extra takes the mode of the previous start() call.
     */
    private val mScreenJumType by lazy { intent.getIntExtra("jumType", getJumType()) }

    override fun getLayoutId(): Int = R.layout.activity_device_data_share_user

    override fun getCreatePresenter(): () -> DeviceShareUserPresenter = { DeviceShareUserPresenter(this) }

    companion object {
        /**
         * Static and shared by all instances; when it is null, no request is sent and no QR code
         * is drawn.
         */
        var device: Device? = null

        /**
         * Also static. It is set by start() and used as the fallback when the intent carries no
         * mode. Each screen reads its own mode from the intent.
         */
        private var mJumType = BaseActivity.Companion.JumType.DeviceUserShare.value

        // Function to set the jumType
        fun setJumType(type: Int) {
            mJumType = type
        }

        // Function to get the jumType
        fun getJumType(): Int {
            return mJumType
        }

        /**
         * Pass a JumType value; only DeviceUserManager turns on the QR code part of the screen.
         */
        fun start(context: Context, jumType: Int) {
            setJumType(jumType)
            val starter = Intent(context, DeviceDataShareUserActivity::class.java).putExtra("jumType", jumType)
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
            // startActivity returns before the new screen is created, so filling device here still
            // happens before initView reads it. The value is always taken from
            // DeviceDetailBaseActivity.
            device = DeviceDetailBaseActivity.device
        }
    }
    override fun initView() {
        val appPreferences = AppPreferences
        setBigTitle(appPreferences.translate("SHE_BEI_YONG_HU"))

        mDeviceShareQrCodeTV?.text = appPreferences.translate("SHI_YONG_SAO_MA_SHE_BEI")

        mRefreshQrcodeDataDTV?.text =
            appPreferences.translate("ER_WEI_MA_SHI_BAI") + "\n" + appPreferences.translate("XIA_LA_SHUA_XIN")
        mDeviceShareQrCodeTips2TV?.text = appPreferences.translate("SAO_MA_SHI_YONG_QUAN")
        mDeviceShareQrCodeTips3TV?.text = appPreferences.translate("LI_XIAN_ZI_DONG_FEN_PEI")

        // Manager mode fetches the QR id at once; any other mode hides every QR view and the
        // divider, and getDeviceShareUserListSuccess keeps the divider hidden there too.
        if (mScreenJumType == BaseActivity.Companion.JumType.DeviceUserManager.value) {
            mTwoTiterTV?.text = appPreferences.translate("ER_WEI_MA_SAO_MA_BANG_DING")
            // 可以获取二维码分享 绑定了
            device?.let {
                // The reply arrives in getQrCodeIdSuccess or getQrCodeIdFail.
                presenter.getQrCodeId(
                    QrCodeIdVo(
                        "",
                        it.deviceMac,
                        appPreferences.accountId,
                        0
                    )
                )
            }
        } else {
            mTwoTiterTV?.text = appPreferences.translate("YONG_HU_BEI_ZI_DONG_FEN_PEI")
            mDeviceShareQrCodeIV?.visibility = View.GONE
            mDeviceShareQrCodeRL?.visibility = View.GONE
            mDeviceShareQrCodeTips3TV?.visibility = View.GONE
            mDeviceShareQrCodeTips2TV?.visibility = View.GONE
            mDeviceShareQrCodeTV?.visibility = View.GONE
            mLineView?.visibility = View.GONE
        }
    }

    /**
     * 初始化刷新控件
     */
    fun initRefreshView() {
        // The screen itself is the listener, so a pull-down calls onRefresh.
        mRefreshData?.apply {
            setOnRefreshListener(this@DeviceDataShareUserActivity)
            setEnableRefresh(true)
        }
        val materialHeader = MaterialHeader(this)
        mRefreshData?.setRefreshHeader(materialHeader)
    }

    override fun initData() {
        initRefreshView()
        // Both views are handled in onClick: the first opens the scan screen and the second asks
        // for a new QR id.
        setOnClickListener(mDeviceShareQrCodeTV, mRefreshQrcodeDataDTV)
        // Only taps on a row's delete icon reach onChildClick.
        mDeviceShareUserListAdapter.setOnChildClickListener(R.id.mDeviceShareUserDeleteIV, this)
        mDeviceShareUserRv?.adapter = mDeviceShareUserListAdapter
        // The list is loaded once here; later loads come from onRefresh and from a successful
        // removal. A device with no MAC sends nothing.
        device?.let {
            it.deviceMac?.let { mac -> presenter.getDeviceShareUserList(mac) }
        }
    }

    /**
     * Main lines use the full TEXT_100 color and hints use its percent(60) form; the divider uses
     * LINE_100 at percent(10).
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mTwoTiterTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mDeviceShareQrCodeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceShareQrCodeTips2TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDeviceShareQrCodeTips3TV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mDeviceShareUserNumberTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mRefreshQrcodeDataDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mLineView?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
    }

    override fun getQrCodeIdSuccess(qrCodeId: String?) {
        // A null or empty id changes nothing, so the refresh hint keeps whatever visibility it
        // had.
        if (qrCodeId != null && qrCodeId.isNotEmpty()) {
            mRefreshQrcodeDataDTV?.visibility = View.GONE
            // 把二维码ID 生成 二维码图片 并展示
            val bitmapWidth = DensityUtils.dp2px(this, 160)
            // The work runs in lifecycleScope, so it is cancelled with the screen; if device was
            // cleared meanwhile, nothing is drawn.
            lifecycleScope.launch {
                device?.let {
                    LogUtils.logAtLevel("二维码分享绑定的内容：$qrCodeId")
                    // The QR code encodes the id wrapped in DeviceDataShareQrcodeBean as JSON, not
                    // the bare id string.
                    val deviceShareQrcodeBean = DeviceDataShareQrcodeBean(
                        qrCodeId
                    )
                    val json: String = GsonFactory.getSingletonGson().toJson(deviceShareQrcodeBean)
                    // Equal width and height give a square bitmap sized from 160 dp for this
                    // screen's density.
                    val qrCodeBitmap = QrCodeGenerator.generateQrBitmap(json, bitmapWidth, bitmapWidth)
                    var isSuccess = false
                    if (qrCodeBitmap != null) {
                        // 填充类型
                        mDeviceShareQrCodeIV?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // 加载进去 二维码图片
                        val loadImage = mDeviceShareQrCodeIV?.let {
                            Glide.with(this@DeviceDataShareUserActivity).asBitmap().load(qrCodeBitmap).into(
                                it
                            )
                        }
                        // loadImage is null only when the image view is null, since the let then
                        // skips Glide; so the image is shown when a bitmap was made and the view
                        // exists.
                        if (loadImage != null) {
                            isSuccess = true
                        }
                    }
                    if (!isSuccess) {
                        mDeviceShareQrCodeIV?.visibility = View.GONE
                    } else {
                        mDeviceShareQrCodeIV?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The image view stays visible with the refresh icon, and the hint below it tells the user to
     * pull down or tap to try again.
     */
    override fun getQrCodeIdFail() {
        mRefreshQrcodeDataDTV?.visibility = View.VISIBLE
        mDeviceShareQrCodeIV?.visibility = View.VISIBLE
        mDeviceShareQrCodeIV?.setImageResource(R.drawable.icon_refresh_qrcode)
    }

    @SuppressLint("SetTextI18n")
    override fun getDeviceShareUserListSuccess(data: List<DeviceShareUserInfo>?) {
        // Stops the pull-down spinner whether the list is empty or not.
        mRefreshData?.finishRefresh()
        // An empty or null list clears the adapter and hides the count, list, container and
        // divider.
        if (data.isNullOrEmpty()) {
            mDeviceShareUserListAdapter.setData(null)
            mDeviceShareUserNumberTv?.visibility = View.GONE
            mDeviceShareUserRv?.visibility = View.GONE
            mDeviceShareUserLL?.visibility = View.GONE
            mLineView?.visibility = View.GONE
        } else {
            mDeviceShareUserListAdapter.setData(data)

            val size = data.size
            // The count label is the translated text followed by the size in brackets, e.g. 3
            // users gives "...(3)".
            mDeviceShareUserNumberTv?.text = AppPreferences
                .translate("YI_BANG_YONG_HU") + "(" + size + ")"
            mDeviceShareUserNumberTv?.visibility = View.VISIBLE
            mDeviceShareUserRv?.visibility = View.VISIBLE
            mDeviceShareUserLL?.visibility = View.VISIBLE
            if (mScreenJumType == BaseActivity.Companion.JumType.DeviceUserManager.value) {
                mLineView?.visibility = View.VISIBLE
            } else {
                mLineView?.visibility = View.GONE
            }
        }
    }

    override fun getDeviceShareUserListFail() {
        // On failure rows that are already shown stay as they are, and the section is hidden only
        // when nothing was loaded before.
        if (mDeviceShareUserListAdapter.data.isEmpty()) {
            // 隐藏 控件
            mDeviceShareUserNumberTv?.visibility = View.GONE
            mDeviceShareUserRv?.visibility = View.GONE
            mDeviceShareUserLL?.visibility = View.GONE
            mLineView?.visibility = View.GONE
        }
        mRefreshData?.finishRefresh()
    }

    /**
     * The list is requested again instead of the row being removed locally, so count and rows come
     * from the server.
     */
    override fun removeOtherUserDeviceSuccess(accountId: String) {
        // 移除成功 重新 请求 列表数据
        device?.let {
            it.deviceMac?.let { mac -> presenter.getDeviceShareUserList(mac) }
        }
    }

    override fun removeOtherUserDeviceFail(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * The comparison is by view reference, so only these two registered views do anything.
     */
    override fun onClick(view: View) {
        if (view == mDeviceShareQrCodeTV) {
            // 跳转去 扫一扫主页
            ScanBindingGuideActivity.mJumType = 0
            startActivity(ScanBindingGuideActivity::class.java)
        } else if (view == mRefreshQrcodeDataDTV) {
            device?.let {
                presenter.getQrCodeId(
                    QrCodeIdVo(
                        "",
                        it.deviceMac,
                        AppPreferences.accountId,
                        0
                    )
                )
            }
        }
    }

    override fun onChildClick(parent: RecyclerView?, view: View?, position: Int) {
        if (parent == mDeviceShareUserRv) {
            if (view?.id == R.id.mDeviceShareUserDeleteIV) {
                // The row is read when the icon is tapped and kept by the dialog callback, so
                // confirming removes that user even if the list reloads in between.
                val userInfo = mDeviceShareUserListAdapter.getItem(position) as DeviceShareUserInfo
                MessageDialog.DialogBuilder(this)
                    .setMessage(AppPreferences.translate("QUE_DING_YI_CHU_YONG_HU"))
                    .setListener(object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // 点击了确定，处理删除逻辑
                            dialog?.dismiss()
                            device?.let {
                                it.deviceMac?.let { mac ->
                                    presenter.removeOtherUserDevice(mac, userInfo.accountId)
                                }
                            }
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Both requests go out at once; only the list callbacks stop the spinner, so a QR reply alone
     * leaves it running.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 下拉 刷新
        device?.let {
            it.deviceMac?.let { mac -> presenter.getDeviceShareUserList(mac) }
        }
        if (mScreenJumType == BaseActivity.Companion.JumType.DeviceUserManager.value) device?.let {
            // A pull-down refreshes the user list, and the QR code in DeviceUserManager mode.
            presenter.getQrCodeId(
                QrCodeIdVo(
                    "",
                    it.deviceMac,
                    AppPreferences.accountId,
                    0
                )
            )
        }
        // Fallback: if no list callback has stopped the spinner after 5000 ms, it is stopped here.
        postDelayed({
            if (mRefreshData?.isRefreshing == true) {
                mRefreshData?.finishRefresh()
            }
        }, 5000.toLong())
    }

    override fun onDestroy() {
        // Runs before the static field is cleared, so the base class still tears down with the
        // device set.
        super.onDestroy()
        // Clearing here makes the next start() pick up whatever device DeviceDetailBaseActivity
        // holds at that time. It is kept across a configuration change.
        if (!isChangingConfigurations) device = null
    }
}
