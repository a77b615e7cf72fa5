/*
 * Form rule that marks the submit button selected only while all three password fields hold 6 to
 * 20 characters. It does not compare the fields with each other; checkInput does that on submit.
 */
package com.dornenex.mine.ui.user

import com.dornenex.layout.widget.shape.view.ShapeButton

import unnamed.FormValidator
import unnamed.ColorSchemeParser

class PasswordInputValidator(
    private val button: ShapeButton,
    private val activity: ModifyPasswordByOldPassActivity
) : FormValidator.FormRule {
    /**
     * The combined result covers all three fields. For example, "123456", "abcdefg" and "abc" give
     * false, because the last one has 3 characters. The method always returns true.
     */
    override fun onInputChange(formValidator: FormValidator): Boolean {
        val oldPasswordValid = ColorSchemeParser.isLengthInRange(activity.mEnterOldPasswordPET?.text.toString(), 6, 20)
                && ColorSchemeParser.isLengthInRange(activity.mEnterNewPasswordPET?.text.toString(), 6, 20)
                && ColorSchemeParser.isLengthInRange(activity.mTwoEnterPasswordPET?.text.toString(), 6, 20)

        // 更新按钮状态
        button.isSelected = oldPasswordValid
        return true
    }
}
