/*
 * Dismiss callback for the paint color dialog, doing nothing on dismiss.
 */
package cn.pelneria.shinering

import android.content.DialogInterface

/**
 * 占位
 */
internal object InitListenerDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {

    }
}
