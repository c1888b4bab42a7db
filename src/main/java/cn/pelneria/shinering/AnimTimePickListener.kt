/*
 * Handles an animation time pick: stores the option's value as a Long under RING_PAINT_TIME and
 * calls RingConfigNotifier.notifyChanged.
 */
package cn.pelneria.shinering

import androidx.preference.PreferenceManager
import cn.pelneria.phs.base.App
import cn.xsdl.hahaha.OptionItem
import cn.xsdl.hahaha.RingConfigNotifier

internal object AnimTimePickListener : Function1<OptionItem, Unit> {
    override fun invoke(it: OptionItem) {
        // toLong throws on text that isn't a whole number.
        val ringPaintTime = it.value.toLong()
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putLong("RING_PAINT_TIME", ringPaintTime).apply()
        RingConfigNotifier.notifyChanged()
    }
}
