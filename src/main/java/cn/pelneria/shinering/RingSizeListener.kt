/*
 * Saves the ring paint size from a SeekBar on every progress step as a float preference. Each step
 * also updates the value label and calls RingConfigNotifier.notifyChanged.
 */
package cn.pelneria.shinering

import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.PreferenceManager

import cn.pelneria.phs.base.App
import cn.xsdl.hahaha.RingConfigNotifier

class RingSizeListener internal constructor(private val activity: MainActivity) : SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is not checked, so a programmatic setProgress also writes the preference and sends
     * a notification.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .edit().putFloat("RING_PAINT_SIZE", progress.toFloat()).apply()
        activity.findViewById<TextView>(R.id.tvRingPaintSizeValue).text = progress.toString()
        RingConfigNotifier.notifyChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
