/*
 * Shows a full-width popup menu with two actions and reports the chosen one to a listener as an
 * index. The constructor inflates the layout and stores it as the content view before wiring
 * clicks and sizing, since bindMenuClickListeners reads contentView. Every click dismisses the
 * popup. showAtLocation also dims the host activity window, while showAsDropDown does not.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.dornenex.xin.device.R

class DeviceManualInputPopWindow(context: Activity) : PopupWindow(), View.OnClickListener {

    lateinit var context: Activity
    /**
     * Set only through setOnPopWindowMenuListener; when null, clicks just dismiss.
     */
    var menuListener: PopWindowMenuListener? = null
        private set

    init {
        this.context = context
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.device_manual_input_popwindow_layout, null)
        contentView.also { this.contentView = it }
        bindMenuClickListeners()
        setupPopupSize()
    }

    fun bindMenuClickListeners(){
        val manualInputMenu = contentView.findViewById<TextView>(R.id.mManualInputPopManualMenu)
        val deleteMenu = contentView.findViewById<TextView>(R.id.mManualInputPopDeleteDeviceMenu)
        val menuLayouts = contentView.findViewById<LinearLayout>(R.id.mManualInputPopLayoutMenu)

        manualInputMenu.setOnClickListener(this)
        deleteMenu.setOnClickListener(this)
        // The container shares this listener, so tapping its blank area dismisses without a
        // callback.
        menuLayouts.setOnClickListener(this)
    }

    fun setupPopupSize() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置可以获取集点
        isFocusable = true
        // 设置可以触摸弹出框以外的区域
        isOutsideTouchable = true
    }

    override fun onClick(v: View?) {
        // Manual input maps to 0 and delete device to 1; any other view or a null view sends
        // nothing.
        when(v?.id){
            R.id.mManualInputPopManualMenu->{
                    menuListener?.onMenuClick(0)
            }
            R.id.mManualInputPopDeleteDeviceMenu->{
                menuListener?.onMenuClick(1)
            }
        }
        dismiss()
    }

    fun setOnPopWindowMenuListener( menuListener: PopWindowMenuListener?){
        this.menuListener = menuListener
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)

    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // Shows first, then sets a fully transparent background (alpha byte 0x00) and dims the
        // activity window to half opacity.
        super.showAtLocation(parent, gravity, x, y)
        //设置背景色
        setBackgroundDrawable(ColorDrawable(0x00ffffff))
        setWindowAlpha(context, 0.5f)
    }

    //设置窗口背景透明度
    fun setWindowAlpha(context: Activity, alpha: Float) {
        val lp: WindowManager.LayoutParams = context.window.attributes
        lp.alpha = alpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Reassigning the attributes makes the window apply the new alpha; editing lp alone does
        // not.
        context.window.attributes = lp
    }


}
