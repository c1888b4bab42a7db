/*
 * Handles a repeat count pick by storing the option's value as an Int under
 * RING_ANIM_REPEAT_COUNT, then announcing the change.
 */
package cn.pelneria.shinering

import androidx.preference.PreferenceManager
import cn.pelneria.phs.base.App
import cn.xsdl.hahaha.OptionItem
import cn.xsdl.hahaha.RingConfigNotifier

internal object AnimRepeatCountPickListener : Function1<OptionItem, Unit> {
    override fun invoke(it: OptionItem) {
        // toInt throws on text that isn't a whole number, such as 2.5.
        val animRepeatCount = it.value.toInt()
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt("RING_ANIM_REPEAT_COUNT", animRepeatCount).apply()
        RingConfigNotifier.notifyChanged()
    }
}
