/*
 * Handles an interpolator pick: saves the option's value as a string under RING_ANIM_INTERPOLATOR,
 * then announces the change.
 */
package cn.pelneria.shinering

import androidx.preference.PreferenceManager
import cn.pelneria.phs.base.App
import cn.xsdl.hahaha.OptionItem
import cn.xsdl.hahaha.RingConfigNotifier

internal object AnimInterpolatorPickListener : Function1<OptionItem, Unit> {
    override fun invoke(it: OptionItem) {
        val animInterpolator = it.value
        // The value is written before notifyChanged, so anything reacting to the notice reads the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("RING_ANIM_INTERPOLATOR", animInterpolator).apply()
        RingConfigNotifier.notifyChanged()

    }
}
