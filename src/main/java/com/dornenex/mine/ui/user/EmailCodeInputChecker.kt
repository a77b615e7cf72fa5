/*
 * Keeps the confirm button's selected state in step with the two input fields: on each input
 * change it is selected only when both the email and the code text are non-empty.
 */
package com.dornenex.mine.ui.user

import com.dornenex.layout.widget.shape.view.ShapeButton
import unnamed.FormValidator
import unnamed.ColorSchemeParser

class EmailCodeInputChecker(
    private val button: ShapeButton,
    private val activity: UserAccountEmailVerifyCodeActivity
) : FormValidator.FormRule {
    override fun onInputChange(validator: FormValidator): Boolean {
        activity.run {
            button.isSelected =
                (ColorSchemeParser.isNotEmpty(mEnterVerifyEmailSET?.text.toString())
                        && ColorSchemeParser.isNotEmpty(mVerifyEmailCodeSET?.text.toString()))
        }
        // Returns true on every call, whether or not both fields are filled.
        return true
    }
}
