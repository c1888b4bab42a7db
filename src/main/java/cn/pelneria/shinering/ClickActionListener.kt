/*
 * Handles clicks on the main screen's settings controls, choosing the branch by the action code
 * each listener was built with. Most branches read or toggle a view on MainActivity, write the
 * result to default SharedPreferences and then call RingConfigNotifier.notifyChanged. Picker
 * branches open a SimpleStringDialog filled from ShineStyle and pass the choice to a pick listener
 * object. The color branches share MainActivity's ringColors list with its colorAdapter and the
 * RingShineView preview, so all three must be updated together.
 */
package cn.pelneria.shinering

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.preference.PreferenceManager

import cn.pelneria.phs.base.App
import cn.pelneria.phs.base.ShineStyle
import cn.pelneria.phs.dialog.SimpleStringDialog
import cn.pelneria.phs.view.RingShineView
import cn.xsdl.hahaha.RingConfigNotifier

import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Click handler for the main screen; [action] selects which control was clicked.
 */
class ClickActionListener(val action: Int, val target: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                Toast.makeText(target, R.string.ring_preview_toast, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                // Caps the list at ten colors; an eleventh add is refused with a toast and changes
                // nothing.
                if (target.ringColors.size >= 10) {
                    Toast.makeText(target, target.getString(R.string.maxColorToast), Toast.LENGTH_SHORT).show()
                } else {
                    // Appends the currently picked paint color, or the built-in default when
                    // RING_PAINT_COLOR was never stored. It then notifies the adapter of only the
                    // new last position and pushes the whole list to the preview.
                    val color = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                            .getInt("RING_PAINT_COLOR", -14575885)
                    target.ringColors.add(color)
                    target.colorAdapter.notifyItemInserted(target.ringColors.size - 1)
                    target.findViewById<RingShineView>(R.id.ringShineView).setColors(target.ringColors)
                }
            }
            2 -> {
                // Writes the list as a JSON int array. An empty list is still written, and the
                // toast then reports the colors as cleared.
                val json = target.gson.toJson(target.ringColors)
                PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                    .edit().putString("RING_PAINT_COLORS",json).apply()

                RingConfigNotifier.notifyChanged()

                if (target.ringColors.isEmpty()){
                    Toast.makeText(target, R.string.gradient_colors_cleared, Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(target, R.string.gradient_colors_saved, Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                target.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }

            // 充电动画是否显示
            4 -> {
                // Flips the box by hand and then stores its new state, so the saved flag matches
                // what the box shows.
                with(target.findViewById<MaterialCheckBox>(R.id.checkboxCharge)) {
                    isChecked = !target.findViewById<MaterialCheckBox>(R.id.checkboxCharge).isChecked
                }

                PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                    .edit().putBoolean(
                        "RING_ANIM_SWITCH", target.findViewById<MaterialCheckBox>(R.id.checkboxCharge).isChecked
                    ).apply()

                RingConfigNotifier.notifyChanged()
            }

            // 充电动画时长
            5 -> {
                SimpleStringDialog(
                    target,
                    R.string.pref_anim_time,
                    ShineStyle.animTimeList(),
                    AnimTimePickListener
                ).show()
            }

            // 充电动画重复次数
            6 -> {
                // The list is rebuilt on each click, so the random repeat-count entry differs
                // every time the dialog opens.
                SimpleStringDialog(
                    target,
                    R.string.pref_anim_repeat_count,
                    ShineStyle.animRepeatCountList(),
                    AnimRepeatCountPickListener
                ).show()
            }

            // 插值器
            7 -> {
                SimpleStringDialog(
                    target,
                    R.string.pref_anim_interpolator,
                    ShineStyle.animInterpolatorList(),
                    AnimInterpolatorPickListener
                ).show()
            }

            8 -> {
                // Same toggle-then-save pattern as the charge checkbox, here for landscape
                // visibility.
                with(target.findViewById<MaterialCheckBox>(R.id.checkboxLandscape)) {
                    isChecked = !target.findViewById<MaterialCheckBox>(R.id.checkboxLandscape).isChecked
                }

                PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                    .edit().putBoolean(
                        "RING_LANDSCAPE_VISIBLE",
                        target.findViewById<MaterialCheckBox>(R.id.checkboxLandscape).isChecked
                    ).apply()

                RingConfigNotifier.notifyChanged()
            }

            9 -> {
                with(target.findViewById<MaterialCheckBox>(R.id.checkboxGradient)) {
                    isChecked = !target.findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked
                }
                PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                    .edit().putBoolean(
                        "RING_PAINT_GRADIENT", target.findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked
                    ).apply()
                // Shows the gradient color controls only while gradient mode is on.
                target.findViewById<Group>(R.id.groupGradient).visibility =
                    if (target.findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked) View.VISIBLE else View.GONE

                RingConfigNotifier.notifyChanged()

                if (target.findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked) {
                    // Starts the hint animation only when none is attached, so repeated toggles
                    // don't restart it.
                    if (target.findViewById<TextView>(R.id.tvGradientSelectTips).animation==null) {
                        target.findViewById<TextView>(R.id.tvGradientSelectTips).startAnimation(
                                AnimationUtils.loadAnimation(target.findViewById<TextView>(R.id.tvGradientSelectTips).context, R.anim.red_dot_anim)
                        )
                    }
                    // Reapplies the current color list to the preview when gradient is switched
                    // on.
                    target.findViewById<RingShineView>(R.id.ringShineView).setColors(target.ringColors)
                } else {
                    target.findViewById<TextView>(R.id.tvGradientSelectTips).clearAnimation()
                }
            }
            else -> {
                // Any action code without a branch ends in an exception.
                throw NullPointerException()
            }
        }
    }
}
