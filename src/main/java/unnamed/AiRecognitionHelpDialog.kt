package unnamed

import android.content.Context
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.xin.device.R

/**
 * 食物 AI 识别说明弹窗: shows the AI food-recognition help page (dialog_ai_food_recognition_help_layout).
 */
class AiRecognitionHelpDialog {

    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context) {
        init {
            setContentView(R.layout.dialog_ai_food_recognition_help_layout)
        }
    }
}
