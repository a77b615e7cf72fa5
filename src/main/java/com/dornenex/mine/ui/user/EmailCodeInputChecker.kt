package com.dornenex.mine.ui.user

import com.dornenex.layout.widget.shape.view.ShapeButton
import unnamed.FormRule
import unnamed.FormValidator
import unnamed.SpanFormatter

class EmailCodeInputChecker(
    private val button: ShapeButton,
    private val activity: UserAccountEmailVerifyCodeActivity
) : FormRule {
    /**
     * This only marks the button as selected when both fields are valid. It never blocks the
     * click, because it always returns true.
     */
    override fun check(validator: FormValidator): Boolean {
        activity.run {
            button.isSelected =
                (SpanFormatter.Companion.instance.isValid(mEnterVerifyEmailSET?.text.toString())
                        && SpanFormatter.Companion.instance.isValid(mVerifyEmailCodeSET?.text.toString()))
        }
        return true
    }
}
