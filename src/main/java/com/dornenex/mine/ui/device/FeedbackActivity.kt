/*
 * Collects a feedback form (email, description, optional device, up to three pictures and an
 * optional app log) and hands it to FeedbackPresenter, which reports back through the FeedbackView
 * callbacks below. initData asks the presenter for the mailbox config and the device list and
 * binds the image adapter to presenter.images. The single mFeedbackInfoVo is filled step by step:
 * device choice, then the submit click, then the log upload when one is sent, before
 * presenter.submitFeedback sends it. A 60-second countdown is started before each image upload or
 * submit, and runs hideDialog and hideSynErrDialog if no callback cancels it first.
 */
package com.dornenex.mine.ui.device

import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mine.adapter.FeedbackUploadImageAdapter
import com.dornenex.mine.adapter.FeedbackUploadImageItem
import com.dornenex.mine.adapter.ViewType
import com.dornenex.mine.ui.LogsListActivity
import com.dornenex.mvpbase.api.FeedbackInfoVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.DeviceListMenuDialog
import com.dornenex.mvpbase.model.PrivateCustomConfigVo
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import java.io.File
import unnamed.AppPreferences
import unnamed.CheckBoxColorScheme
import unnamed.CountdownTimer
import unnamed.DeviceRepository
import kotlinx.coroutines.Dispatchers
import unnamed.FeedbackPresenter
import unnamed.FeedbackView
import unnamed.FormValidator
import unnamed.ImageCompressor
import unnamed.ImagePicker
import unnamed.NetworkChecker
import unnamed.ColorSchemeParser
import unnamed.ToastUtils
import kotlinx.coroutines.launch

class FeedbackActivity : BaseActivityWithPresenter<FeedbackPresenter, FeedbackView>(),
    FeedbackView {

    /**
     * Index of the device last picked in the selection dialog, passed back as its selected
     * position; getDevicesInfoSuccess does not change it.
     */
    private var mPosition = 0
    private val mSubmitFeedbackShapeButton by lazy { findViewById<ShapeButton>(R.id.mSubmitFeedbackShapeButton) }
    private val mEmailTipsSTV by lazy { findViewById<ShapeTextView>(R.id.mEmailTipsSTV) }
    private val mFeedbackDeviceNameTV by lazy { findViewById<TextView>(R.id.mFeedbackDeviceNameTV) }
    private val mFeedbackEmailNameTV by lazy { findViewById<TextView>(R.id.mFeedbackEmailNameTV) }
    private val mEnterEmailEnterTipsTV by lazy { findViewById<TextView>(R.id.mEnterEmailEnterTipsTV) }
    private val mFeedbackDescriptionNameTV by lazy { findViewById<TextView>(R.id.mFeedbackDescriptionNameTV) }
    private val mSendFeedbackLogTV by lazy { findViewById<TextView>(R.id.mSendFeedbackLogTV) }
    private val mSendFeedbackLogTipsTV by lazy { findViewById<TextView>(R.id.mSendFeedbackLogTipsTV) }
    private val mFeedbackSelectDeviceSettingBar by lazy { findViewById<SettingBar>(R.id.mFeedbackSelectDeviceSettingBar) }
    private val mUploadImageRV by lazy { findViewById<RecyclerView>(R.id.mUploadImageRV) }
    private val mEnterEmailEditText by lazy { findViewById<ShapeEditText>(R.id.mEnterEmailEditText) }
    private val mEnterDescribeSET by lazy { findViewById<ShapeEditText>(R.id.mEnterDescribeSET) }
    private val mIsSendFeedbackLogCB by lazy { findViewById<AppCompatCheckBox>(R.id.mIsSendFeedbackLogCB) }
    /**
     * One instance lives as long as the activity, so fields set earlier, such as deviceMac from
     * device selection, are still there when submit fills the rest.
     */
    private var mFeedbackInfoVo = FeedbackInfoVo()
    private var mCurrentDevice: Device? = null
    private var mFeedbackUploadImageAdapter: FeedbackUploadImageAdapter? = null
    /**
     * Initial state of the log checkbox, read from the "isCheck" intent extra in initView; false
     * when the extra is absent.
     */
    var isCheck: Boolean = false

    // 添加倒计时控制器
    private val countdownController = CountdownTimer(
        60000L,
        1000L,
        { _ -> },
        {
            // Reached only after 60000 ms at 1000 ms ticks with no cancel, so this is the timeout
            // path for an upload or submit whose callback never arrives; each tick is ignored.
            hideDialog()
            hideSynErrDialog("", 100L)
        }
    )

    override fun getLayoutId() = R.layout.activity_feedback_layout

    /**
     * The presenter is built with this activity as its view, which is how the callbacks below are
     * reached.
     */
    override fun getCreatePresenter(): () -> FeedbackPresenter =  { FeedbackPresenter(this) }

    /**
     * Secondary labels use TEXT_100 at 60 percent while the log title uses the full colour;
     * notifyDataSetChanged forces every image row to rebind after the scheme changes.
     */
    override fun applyColorScheme() {
        CheckBoxColorScheme.applyTo(mIsSendFeedbackLogCB)
        mFeedbackDeviceNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFeedbackEmailNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mEnterEmailEnterTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mFeedbackDescriptionNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mSendFeedbackLogTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        mSendFeedbackLogTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        applySubmitButtonColorScheme()

        mFeedbackUploadImageAdapter?.notifyDataSetChanged()
    }

    /**
     * reset clears earlier builder state so repeated calls from the text watcher start from
     * scratch; normal, pressed and disabled fills are all set before intoBackground applies them.
     */
    private fun applySubmitButtonColorScheme() {
        mSubmitFeedbackShapeButton?.apply {
            shapeDrawableBuilder.reset()
            shapeDrawableBuilder.setSolidColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.getColor()
                )
            )
            shapeDrawableBuilder.setSolidPressedColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.percent(10)
                )
            )
            shapeDrawableBuilder.setSolidDisabledColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.percent(10)
                )
            )
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
        }
    }

    /**
     * The adapter receives presenter.images, the same list that selectPic and the submit click
     * read to count and collect pictures.
     */
    override fun initData() {
        presenter.fetchPrivateConfig()
        setOnClickListener(mFeedbackSelectDeviceSettingBar, mSubmitFeedbackShapeButton)
        mFeedbackUploadImageAdapter = FeedbackUploadImageAdapter(this, presenter).also {
            mUploadImageRV?.adapter = it
        }
        presenter.loadDevicesInfo()
        mFeedbackUploadImageAdapter?.setData(presenter.images)
    }

    override fun initView() {
        setTitle(AppPreferences.translate("yafex_Feedback"))
        mSubmitFeedbackShapeButton?.text = AppPreferences.translate("Submit_feedback")
        mFeedbackDeviceNameTV?.text = AppPreferences.translate("SHE_BEI")
        mFeedbackEmailNameTV?.text = AppPreferences.translate("YOU_XIANG")
        mEnterEmailEnterTipsTV?.text = AppPreferences.translate("provide_accurate_contact_resolution")
        mFeedbackDescriptionNameTV?.text = AppPreferences.translate("yafex_Description")
        mEnterDescribeSET?.hint = AppPreferences.translate("Describe_your_problem")
        // The email field is prefilled with the stored user email, so the form may be submittable
        // without typing one.
        mEnterEmailEditText?.setText(AppPreferences.userEmail)
        mSendFeedbackLogTV?.text = AppPreferences.translate("Send_feedback_log")
        mSendFeedbackLogTipsTV?.text = AppPreferences.translate("Log_used_to_locate_problem")

        mSubmitFeedbackShapeButton?.apply {
            // Both edit texts are registered with the submit button as the main view.
            FormValidator.with(this@FeedbackActivity)
                .addView(mEnterEmailEditText)
                .addView(mEnterDescribeSET)
                .setMain(this)
                .build()

            // 添加输入监听
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Rebuilds the submit button background after every edit of either field.
                override fun afterTextChanged(s: Editable?) {
                    applySubmitButtonColorScheme()
                }
            }
            mEnterEmailEditText?.addTextChangedListener(textWatcher)
            mEnterDescribeSET?.addTextChangedListener(textWatcher)
        }

        isCheck = intent.getBooleanExtra("isCheck", false)
        mIsSendFeedbackLogCB?.isChecked = isCheck
    }


    /**
     * Cancelling here keeps the countdown from running its dialog calls after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownController.cancel()
    }

    /**
     * Called through the view interface when a picture is to be added; opens the picker.
     */
    override fun addImage() {
        selectPic()
    }

    /**
     * Both the timer and the loading dialog are stopped, so a failed upload does not wait for the
     * 60-second timeout.
     */
    override fun uploadImageFail() {
        countdownController.cancel()
        hideDialog()
    }

    /**
     * The uploads are launched on Dispatchers.Default, so the dialog and adapter are touched
     * inside post; the countdown keeps running until uploadAllImageSuccess cancels it.
     */
    override fun uploadImageSuccess(mUploadImageList: List<FeedbackUploadImageItem>) {
        post {
            hideDialog()
            mFeedbackUploadImageAdapter?.setData(mUploadImageList)
        }

    }

    override fun uploadAllImageSuccess() {
        hideDialog()
        countdownController.cancel()
    }

    /**
     * Second step of the log path: on success the log URL is stored and the form submitted; on
     * failure nothing is submitted and the countdown is left running.
     */
    override fun uploadLogSuccess(success: Boolean, fileUrl: String) {
        post {
            if (success) {
                mFeedbackInfoVo.logUrl = fileUrl
                presenter.submitFeedback(mFeedbackInfoVo)
            } else {
                hideSynErrDialog("", 200L)
                ToastUtils.show(AppPreferences.translate("RI_ZHI_SHANG_CHUAN_SHI_BAI"))
            }
        }
    }

    /**
     * msg.toString() turns a null message into the text "null".
     */
    override fun feedbackEmailFail(msg: String?) {
        countdownController.cancel()
        hideSynErrDialog(msg.toString(), 500L)
    }

    /**
     * The success dialog is given 2000 ms, but finish is called right after in the same call.
     */
    override fun feedbackEmailSuccess() {
        countdownController.cancel()
        hideSynDialog(
            AppPreferences.translate("yafex_Submitted_successfully") + "\n" +
                    AppPreferences.translate("We_will_process_it_soon"), 2000L
        )
        ToastUtils.showDebug("上传成功")
        finish()
    }

    override fun onClick(view: View) {
        when (view) {
            mFeedbackSelectDeviceSettingBar -> {
                showDeviceSelectDialog()
            }

            mSubmitFeedbackShapeButton -> {
                // Without a connection only a toast is shown; the timer and dialog are not
                // started.
                if (NetworkChecker.isInternetAvailable(this)) {
                    countdownController.start()
                    showSynDialog(AppPreferences.translate("yafex_Uploading"))
                    // Every space is removed from the email, while the description is sent as
                    // typed.
                    mFeedbackInfoVo.email = mEnterEmailEditText?.text.toString().replace(" ", "")
                    mFeedbackInfoVo.description = mEnterDescribeSET?.text.toString()
                    // Only IMAGE-type items count, so other rows in presenter.images are left out;
                    // for example two pictures plus one other row give two URLs.
                    val pictureList = presenter.images.filter {
                        it.viewType == ViewType.IMAGE.ordinal
                    }
                    // Clearing first keeps a second submit from duplicating the URLs of the first.
                    mFeedbackInfoVo.pictureList.clear()
                    mFeedbackInfoVo.pictureList.addAll(pictureList.map {
                        it.imageUrl
                    })
                    // When the log is requested, submission does not happen here. It continues in
                    // uploadLogSuccess after the first text file under the app-log folder has been
                    // uploaded, or is sent without a log when there is none. Listing the files runs
                    // off the main thread.
                    if (mIsSendFeedbackLogCB?.isChecked == true) {
                        lifecycleScope.launch(Dispatchers.Default) {
                            val folder = File(
                                filesDir,
                                LogsListActivity.Companion.LogTypePath.AppLog.path
                            )
                            val textFiles = ImageCompressor.listTextFilesRecursively(folder)
                            if (textFiles.isNotEmpty()) {
                                // Only the first file of the listing is uploaded; its result
                                // arrives in uploadLogSuccess.
                                presenter.uploadLog(textFiles[0])
                            } else {
                                post {
                                    presenter.submitFeedback(mFeedbackInfoVo)
                                }
                            }
                        }
                    } else {
                        presenter.submitFeedback(mFeedbackInfoVo)
                    }
                } else {
                    ToastUtils.show(
                        AppPreferences.translate("WANG_LUO_YI_CHANG")
                    )
                }
            }
        }
    }

    /**
     * Reads the account devices from DeviceRepository, not the list the presenter delivered; a
     * null or empty list shows no dialog.
     */
    fun showDeviceSelectDialog() {
        val listAllDevice = DeviceRepository.getInstance().getAccountDevices()
        if (listAllDevice != null && listAllDevice.size > 0) {
            DeviceListMenuDialog.DeviceListMenuBuilder(this).setTitle(
                AppPreferences.translate("selectDevice")
            ).setDataList(listAllDevice).setSelectedPosition(mPosition).setItemListener(
                object : DeviceListMenuDialog.OnDeviceMenuItemListener<Device> {
                    override fun onCancel(dialog: BaseDialog?) {
                        super.onCancel(dialog)
                    }

                    override fun onItemSelected(dialog: BaseDialog?, position: Int, data: Device) {
                        mPosition = position
                        mCurrentDevice = data
                        mFeedbackSelectDeviceSettingBar?.setRightText(
                            if (data.getName() != null && data.getName().isNotEmpty()) {
                                data.getName()
                            } else {
                                data.getDeviceName()
                            }
                        )
                        // Picking a device overwrites the MAC that getDevicesInfoSuccess set as
                        // the default.
                        mFeedbackInfoVo.deviceMac = mCurrentDevice!!.getDeviceMac()
                    }

                }).show()
        }
    }

    /**
     * A null or empty list hides the device label and bar and leaves deviceMac untouched;
     * otherwise the list is reversed and its first entry becomes the default, so for [A, B, C]
     * device C is preselected.
     */
    override fun getDevicesInfoSuccess(devicesList: List<Device>?) {
        val allDeviceBeans: MutableList<Device?>? = devicesList?.toMutableList()
        if (allDeviceBeans.isNullOrEmpty()) {
            // 暂无设备
            mFeedbackDeviceNameTV?.visibility = View.GONE
            mFeedbackSelectDeviceSettingBar?.visibility = View.GONE
        } else {
            mFeedbackDeviceNameTV?.visibility = View.VISIBLE
            mFeedbackSelectDeviceSettingBar?.visibility = View.VISIBLE
            allDeviceBeans.reverse()
            val deviceName =
                if (allDeviceBeans[0]?.getName() != null && allDeviceBeans[0]?.getName()?.isNotEmpty() ?: false) {
                    allDeviceBeans[0]?.getName()
                } else {
                    allDeviceBeans[0]?.getDeviceName()
                }
            mCurrentDevice = allDeviceBeans[0]
            mFeedbackInfoVo.deviceMac = mCurrentDevice!!.getDeviceMac()
            mFeedbackSelectDeviceSettingBar?.setRightText(deviceName)

        }
    }

    /**
     * When the config carries an email it is appended to the tip text and also passed on its own
     * to ColorSchemeParser.underlineText; an empty or missing email leaves the plain tip.
     */
    override fun getPrivateCustomConfigSuccess(vo: PrivateCustomConfigVo?) {
        if (vo != null && vo.email?.isNotEmpty() == true) {
            mEmailTipsSTV?.text = ColorSchemeParser.underlineText(
                AppPreferences.translate("information_sent_to_our_mailbox") + vo.email, vo.email ?: ""
            )
        } else {
            mEmailTipsSTV?.text = AppPreferences.translate("information_sent_to_our_mailbox")
        }
    }

    /**
     * 选取图片
     */
    private fun selectPic() {
        // The remaining slots are 3 minus the pictures already present, so with one picture max is
        // 2.
        val size = presenter.images.filter {
            it.viewType == ViewType.IMAGE.ordinal
        }.size
        val max = 3 - size
        ImagePicker.pick(this, max, object :
            ImagePicker.ImagePickerCallback {
            override fun onCancel() {

            }

            override fun onSelected(uris: List<Uri>) {
                if (uris.isNotEmpty()) {
                    // take(max) trims a picker result larger than the free slots, and mapNotNull
                    // drops URIs with no resolvable path; if none resolve, nothing is uploaded.
                    val uploadSourceImages = uris.take(max)
                    val localPaths = uploadSourceImages.mapNotNull {
                        ImageCompressor.getFilePathFromUri(
                            this@FeedbackActivity,
                            it
                        )
                    }
                    if (localPaths.isNotEmpty()) {
                        if (NetworkChecker.isInternetAvailable(this@FeedbackActivity)) {
                            // Dialog and countdown start on the main thread before the upload
                            // moves to Dispatchers.Default; the results come back through
                            // uploadImageSuccess, uploadAllImageSuccess or uploadImageFail.
                            showDialog("")
                            countdownController.start()
                            lifecycleScope.launch(Dispatchers.Default) {
                                presenter.uploadImages(localPaths)
                            }
                        } else {
                            ToastUtils.show(
                                AppPreferences.translate("WANG_LUO_YI_CHANG")
                            )
                        }
                    }
                }
            }

        })
    }
}
