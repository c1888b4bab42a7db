package cn.pelneria.phs.dialog

import android.app.Activity

import androidx.annotation.StringRes

import cn.xsdl.hahaha.OptionItem
import cn.xsdl.hahaha.StringItem

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

/**
 * A titled list of [items] by name; picking one hands it to [onPick].
 */
class SimpleStringDialog(
    private val activity: Activity,
    @StringRes private val titleRes: Int,
    private val items: List<StringItem>,
    private val onPick: (OptionItem) -> Unit
) {
    fun show() {
        MaterialDialog(activity).show {
            title(titleRes)
            listItems(items = items.map { it.name }) { _, index, _ ->
                onPick(items[index])
            }
        }
    }
}
