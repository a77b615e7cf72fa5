/*
 * Shows a grid of device-user avatar drawables and returns the tapped grid position to the caller.
 * The caller sets the avatar type through the companion before this screen starts, and initView
 * uses that type to pick one of two drawable lists for the adapter. A tap on the grid stores the
 * position in the companion, sets a result code and closes the screen. onDestroy restores both
 * values to their defaults.
 */
package com.dornenex.mvpbase.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.adapter.DeviceUserHeaderSelectAdapter
import unnamed.AppPreferences

class DeviceUserHeaderSelectActivity: AppActivity(), BaseAdapter.OnItemClickListener {
    private val mDeviceUserHeaderSelectAdapter by lazy { DeviceUserHeaderSelectAdapter(context) }
    private val mDeviceUserHeardSelectRV by lazy { findViewById<RecyclerView>(R.id.mDeviceUserHeardSelectRV) }
    override fun getLayoutId(): Int {
        return R.layout.activity_device_user_select_layout
    }
    // Selection state shared with the calling screen; reset in onDestroy.
    companion object {
        private val mDeviceUserHeardListV1 = arrayListOf(  R.drawable.icon_device_user_0,R.drawable.icon_device_user_1,R.drawable.icon_device_user_2,
            R.drawable.icon_device_user_3,R.drawable.icon_device_user_4,R.drawable.icon_device_user_5,
            R.drawable.icon_device_user_6,R.drawable.icon_device_user_7,R.drawable.icon_device_user_8,
            R.drawable.icon_device_user_9
        )
        /**
         * The V2 list is not in numeric order, so a position maps through this order: position 0
         * is icon_device_user_v2_5 and position 5 is icon_device_user_v2_0.
         */
        private val mDeviceUserHeardListV2 = arrayListOf(  R.drawable.icon_device_user_v2_5,R.drawable.icon_device_user_v2_6,R.drawable.icon_device_user_v2_7,
            R.drawable.icon_device_user_v2_9,R.drawable.icon_device_user_v2_8,R.drawable.icon_device_user_v2_0,
            R.drawable.icon_device_user_v2_1,R.drawable.icon_device_user_v2_2,R.drawable.icon_device_user_v2_3,
            R.drawable.icon_device_user_v2_4
        )
        /**
         * Holds an index into whichever list was shown, not a drawable id; it starts at 0.
         */
        private var mPositionSelect = 0
        public fun getDeviceUserHeardListV1() = mDeviceUserHeardListV1
        public fun getDeviceUserHeardListV2() = mDeviceUserHeardListV2
        public fun getPositionSelect() = mPositionSelect
        public fun setPositionSelect(position:Int) { mPositionSelect = position }

        /**
         * Kept as an enum ordinal Int, so setAvatarTypeTorre accepts any Int; the default is the
         * V1 ordinal.
         */
        private var mAvatarTypeTorre = PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
        public fun setAvatarTypeTorre(type: Int) { mAvatarTypeTorre = type }
        public fun getAvatarTypeTorre() = mAvatarTypeTorre
    }
    override fun initData() {}

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("TOU_XIANG"))
        mDeviceUserHeaderSelectAdapter?.setOnItemClickListener(this)
        mDeviceUserHeardSelectRV?.adapter = mDeviceUserHeaderSelectAdapter
        // A type that matches neither ordinal sets no data, which leaves the grid empty.
        if (mAvatarTypeTorre == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal){
            mDeviceUserHeaderSelectAdapter?.setData(mDeviceUserHeardListV1)
        } else if (mAvatarTypeTorre == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal) {
            mDeviceUserHeaderSelectAdapter?.setData(mDeviceUserHeardListV2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPositionSelect = 0
        mAvatarTypeTorre = PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Clicks from any other RecyclerView are ignored.
        if (recyclerView == mDeviceUserHeardSelectRV) {
            mPositionSelect = position
            setResult(BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code)
            finish()
        }
    }


}
