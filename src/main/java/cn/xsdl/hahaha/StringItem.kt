package cn.xsdl.hahaha

/**
 * One entry of a pick list: [name] is shown, [value] is what gets saved.
 */
data class StringItem(val name: String, val value: String)

/** The entry a pick list hands back is the same [StringItem]. */
typealias OptionItem = StringItem
