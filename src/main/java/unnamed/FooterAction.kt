package unnamed

/**
 * Footer content: either a FooterButton with text, click handler and flags, or a
 * ProgressIndicator.
 */
sealed class FooterAction {
    class FooterButton(
        val text: String,
        val onClick: () -> Unit = {},
        val enabled: Boolean = true,
        val visible: Boolean = false,
    ) : FooterAction()

    data object ProgressIndicator : FooterAction()
}
