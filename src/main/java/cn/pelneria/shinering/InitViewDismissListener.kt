/*
 * Dismiss callback for the gradient color dialog; it takes no action.
 */
package cn.pelneria.shinering

import android.content.DialogInterface

internal object InitViewDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
    }

}
