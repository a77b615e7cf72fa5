/*
 * Supplies a fragment that inflates a fixed layout and is paired with a CustomPresenter built from
 * itself. Its view and data setup hooks are empty.
 */
package com.dornenex.main.ui

import android.content.Context
import com.dornenex.custom.R
import com.dornenex.mvpbase.ui.BaseFragmentWithPresenter
import unnamed.CustomPresenter
import unnamed.UserView

class CustomFragment : BaseFragmentWithPresenter<CustomPresenter, UserView>(),
    UserView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_custom_model_layout
    }

    override fun initView() {}

    override fun initData() {}


    override fun getCreatePresenter(): () -> CustomPresenter = { CustomPresenter(this) }
    /**
     * Resolved on each access through requireActivity, so reading it while the fragment is
     * detached throws.
     */
    override val mContext: Context
        get() = requireActivity()

    companion object {

        fun newInstance(): CustomFragment {
            return CustomFragment()
        }
    }
}
