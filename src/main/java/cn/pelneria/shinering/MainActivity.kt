/*
 * Settings screen for a ring drawing: onCreate loads each saved value from the default shared
 * preferences into its view, fills a five-column grid with the gradient colors, and wires the
 * click listeners. ringColors feeds both the grid adapter and the RingShineView, and the remove
 * and edit callbacks change that list before notifying both. The paint color dialog saves its pick
 * and calls RingConfigNotifier.notifyChanged. onResume sets the service checkbox from the list of
 * running services.
 */
package cn.pelneria.shinering

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelneria.phs.base.App
import cn.pelneria.phs.base.ShineStyle
import cn.pelneria.phs.service.ShineAccessibilityService
import cn.pelneria.phs.view.CircleColorView
import cn.pelneria.phs.view.RingShineView
import cn.xsdl.hahaha.ColorItemBinder
import cn.xsdl.hahaha.RingConfigNotifier

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MainActivity : AppCompatActivity() {

    /**
     * Gradient colors in display order; after onCreate the list holds at least two entries, and
     * the remove callback refuses to go below two.
     */
    internal val ringColors = mutableListOf<Int>()

    internal val colorAdapter = MultiTypeAdapter()

    /**
     * Parses the JSON int list stored under RING_PAINT_COLORS.
     */
    internal val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Shows the stored float as text, so the default prints as 9.0.
        findViewById<TextView>(R.id.tvRingPaintSizeValue).text =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getFloat("RING_PAINT_SIZE", 9f).toString()


        // Progress takes the float truncated toward zero, so 9.7 becomes 9.
        findViewById<AppCompatSeekBar>(R.id.seekBar).progress =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getFloat("RING_PAINT_SIZE", 9f).toInt()


        findViewById<CircleColorView>(R.id.circleColorView).color =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("RING_PAINT_COLOR", -14575885)

        findViewById<MaterialCheckBox>(R.id.checkboxCharge).isChecked =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("RING_ANIM_SWITCH", true)

        findViewById<MaterialCheckBox>(R.id.checkboxLandscape).isChecked =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("RING_LANDSCAPE_VISIBLE", false)

        findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked =
            PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("RING_PAINT_GRADIENT", false)

        // The hint animation starts only when gradient was checked at creation; nothing here
        // restarts it later.
        if (findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked) {
            with(findViewById<TextView>(R.id.tvGradientSelectTips)) {
                startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.red_dot_anim
                    )
                )
            }

        }

        // GONE rather than INVISIBLE, so the gradient controls take no layout space when gradient
        // is off.
        findViewById<Group>(R.id.groupGradient).visibility =
            if (findViewById<MaterialCheckBox>(R.id.checkboxGradient).isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }

        findViewById<RecyclerView>(R.id.rcvColor).layoutManager = GridLayoutManager(this, 5)

        // The first callback gets a position to remove and the second a position to edit; both
        // index into ringColors.
        val colorClickResolver = ColorItemBinder({

            // Two is the floor: with exactly two colors the removal is refused with a toast, so
            // this path never leaves fewer than two.
            if (ringColors.size == 2) {
                Toast.makeText(this@MainActivity, R.string.minColorToast, Toast.LENGTH_SHORT).show()
            } else {
                ringColors.removeAt(it)
                colorAdapter.notifyItemRemoved(it)
                findViewById<RingShineView>(R.id.ringShineView).setColors(ringColors)
            }
        }, { it ->
            MaterialDialog(this@MainActivity).show {
                title(R.string.edit_gradient_color)
                // Opens at the color now at that position and offers the ShineStyle defaults plus
                // custom ARGB.
                colorChooser(
                    colors = ShineStyle.defaultColors.toIntArray(),
                    initialSelection = ringColors[it],
                    allowCustomArgb = true
                ) { _, color ->
                    ringColors[it] = color
                    // Redraws only the changed cell, then hands the whole list to the ring
                    // preview.
                    colorAdapter.notifyItemChanged(it)
                    this@MainActivity.findViewById<RingShineView>(R.id.ringShineView).setColors(ringColors)

                }
                positiveButton(android.R.string.ok)
                negativeButton(android.R.string.cancel)
                setOnDismissListener(InitViewDismissListener)
            }
        })

        // The same two-int JSON default is used both when the key is missing and when getString
        // yields null.
        val ringColorsString = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
            .getString("RING_PAINT_COLORS", "[-14575885,-6981892]")
            ?: "[-14575885,-6981892]"

        // Gson can return null here, for example for the text null; isNullOrEmpty below handles
        // that.
        val ringColorList = gson.fromJson<MutableList<Int>?>(ringColorsString, object : TypeToken<MutableList<Int>>() {}.type)

        // A null or empty parse leaves ringColors as it was rather than clearing it.
        if (!ringColorList.isNullOrEmpty()) {
            ringColors.clear()
            ringColors.addAll(ringColorList)
        }
        // Pads the list to two entries with the single paint color, and the break stops once two
        // are present. An empty list gets two copies, and a one-entry list gets one more, so the
        // third pass only breaks.
        for (index in 0..2) {
            if (ringColors.size < 2) {
                ringColors.add(PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("RING_PAINT_COLOR", -14575885))
            } else {
                break
            }
        }

        // List elements are boxed Integers at runtime, so the binder is registered under the
        // object type to match them.
        colorAdapter.register(Int::class.javaObjectType, colorClickResolver)

        // Assigned after padding, so the grid starts with at least two cells.
        colorAdapter.items = ringColors

        with(findViewById<RecyclerView>(R.id.rcvColor)) {
            adapter = colorAdapter
        }
        colorAdapter.notifyDataSetChanged()
        // Each clickable view gets a ClickActionListener with its own integer code and this
        // activity; codes 0 through 9 are each used once.
        findViewById<TextView>(R.id.tvService).setOnClickListener(ClickActionListener(3, this))
        findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(RingSizeListener(this))
        findViewById<AppCompatTextView>(R.id.tvRingPaintColor).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MaterialDialog(this@MainActivity).show {
                    title(R.string.pref_ring_paint_color)
                    // Starts at the stored paint color, with the same default that onCreate uses
                    // for the circle view.
                    colorChooser(
                        colors = ShineStyle.defaultColors.toIntArray(),
                        initialSelection = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("RING_PAINT_COLOR", -14575885),
                        allowCustomArgb = true
                    ) { _, color ->

                        this@MainActivity.findViewById<CircleColorView>(R.id.circleColorView).color = color
                        // Saved before notifyChanged, as in the pick listeners, so anything
                        // reacting to the notice reads the new color.
                        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt("RING_PAINT_COLOR", color).apply()
                        RingConfigNotifier.notifyChanged()
                    }
                    positiveButton(android.R.string.ok)
                    negativeButton(android.R.string.cancel)
                    setOnDismissListener(InitListenerDismissListener)
                }
            }

        })
        findViewById<TextView>(R.id.tvCharging).setOnClickListener(ClickActionListener(4, this))
        findViewById<TextView>(R.id.tvAnimTime).setOnClickListener(ClickActionListener(5, this))
        findViewById<TextView>(R.id.tvAnimRepeatCount).setOnClickListener(ClickActionListener(6, this))
        findViewById<TextView>(R.id.tvAnimInterpolator).setOnClickListener(ClickActionListener(7, this))
        findViewById<TextView>(R.id.tvLandscape).setOnClickListener(ClickActionListener(8, this))
        findViewById<TextView>(R.id.tvGradient).setOnClickListener(ClickActionListener(9, this))
        findViewById<RingShineView>(R.id.ringShineView).setOnClickListener(ClickActionListener(0, this))
        findViewById<AppCompatTextView>(R.id.tvAddColor).setOnClickListener(ClickActionListener(1, this))
        findViewById<FloatingActionButton>(R.id.btnStyle).setOnClickListener(ClickActionListener(2, this))
    }

    override fun onResume() {
        super.onResume()
        // The service counts as enabled while it is among the running services
        val className = ShineAccessibilityService::class.java.name
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the first 100 running services are checked, so a match beyond those is missed.
        val runningServices = activityManager.getRunningServices(100)
        var isServiceRunning = false
        for (i in 0 until runningServices.size) {
            if (runningServices[i].service.className == className) {
                isServiceRunning = true
                break
            }
        }
        // Recomputed on every resume, so the checkbox follows the service state each time the
        // screen comes back.
        findViewById<MaterialCheckBox>(R.id.checkboxService).isChecked = isServiceRunning

    }

}
