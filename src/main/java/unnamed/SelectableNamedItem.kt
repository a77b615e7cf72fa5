package unnamed

/**
 * Item to select a scan filter: `only devices with names` or `all devices`.
 */
data class SelectableNamedItem(
    override val title: String = "Named",
    override val initiallySelected: Boolean = true,
) : SelectableItemBase(
    title = title,
    initiallySelected = initiallySelected,
    filter = { withNames, result ->
        when (withNames) {
            // With the filter on, a device or scan name is required; a null name counts as none.
            true -> result.device.hasName || result.name?.isNotEmpty() == true
            false -> true
        }
    }
) {
	
	// Final override replaces the data-class toString and reports the class as OnlyWithNames.
	final override fun toString() = "OnlyWithNames(title=$title, initiallySelected=$initiallySelected)"
	
	
}
