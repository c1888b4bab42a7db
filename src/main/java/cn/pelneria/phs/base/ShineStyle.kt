/*
 * Supplies the ring's default palette and the option lists shown by the animation pickers. The
 * colors are resolved through App's global Context when the object is first touched, so
 * App.onCreate must have run before that. The three list lambdas rebuild their lists on every
 * call. Each list pairs a display label from a string-array resource with a value kept as a
 * string.
 */
package cn.pelneria.phs.base

import android.annotation.SuppressLint

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import cn.pelneria.shinering.R
import cn.xsdl.hahaha.StringItem

object ShineStyle {

    /**
     * Seven palette colors in fixed order, held as resolved ARGB ints rather than resource ids.
     */
    val defaultColors = listOf(
        getColor(R.color.palette_blue),
        getColor(R.color.palette_purple),
        getColor(R.color.palette_red),
        getColor(R.color.palette_orange),
        getColor(R.color.palette_yellow),
        getColor(R.color.palette_green),
        getColor(R.color.palette_cyan)
    )

    private fun getColor(@ColorRes colorRes: Int) =
        ContextCompat.getColor(App.getInstance(), colorRes)

    /**
     * Reads labels at indexes 0 to 6, so the key array needs at least seven entries. Values are
     * fixed numbers from 200 to 10000 stored as strings; for example, the third label maps to
     * "1000".
     */
    @SuppressLint("ResourceType")
    val animTimeList: () -> List<StringItem> = {
        App.getInstance().resources.obtainTypedArray(R.array.anim_time_key).let{
            mutableListOf<StringItem>().apply {
                add(StringItem(it.getString(0)!!, 200.toString()))
                add(StringItem(it.getString(1)!!, 500.toString()))
                add(StringItem(it.getString(2)!!, 1000.toString()))
                add(StringItem(it.getString(3)!!, 2000.toString()))
                add(StringItem(it.getString(4)!!, 3000.toString()))
                add(StringItem(it.getString(5)!!, 5000.toString()))
                add(StringItem(it.getString(6)!!, 10000.toString()))
            }
        }
    }

    /**
     * The fifth value is a random number from 0 to 999, drawn again on each call. The last value
     * is -1.
     */
    @SuppressLint("ResourceType")
    val animRepeatCountList: () -> List<StringItem> = {
        App.getInstance().resources.obtainTypedArray(R.array.anim_repeat_count_key).let {
            mutableListOf<StringItem>().apply {
                add(StringItem(it.getString(0)!!, 1.toString()))
                add(StringItem(it.getString(1)!!, 3.toString()))
                add(StringItem(it.getString(2)!!, 5.toString()))
                add(StringItem(it.getString(3)!!, 10.toString()))
                add(StringItem(it.getString(4)!!, (Math.random() * 1000).toInt().toString()))
                add(StringItem(it.getString(5)!!, (-1).toString()))
            }
        }
    }

    val animInterpolatorList: () -> List<StringItem> = {
        App.getInstance().resources.obtainTypedArray(R.array.anim_interpolator_key).let { interpolatorKeys ->
            App.getInstance().resources.obtainTypedArray(R.array.anim_interpolator_value).let { interpolatorValues ->
                mutableListOf<StringItem>().apply {
                    // Keys and values are paired by index. The loop runs over the key array's
                    // length, so the value array must be at least as long.
                    for (i in 0 until interpolatorKeys.length()) {
                        add(StringItem(interpolatorKeys.getString(i)!!, interpolatorValues.getString(i)!!))
                    }
                }
            }
        }
    }
}
