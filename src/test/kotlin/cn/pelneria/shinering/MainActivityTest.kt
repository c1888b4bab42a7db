package cn.pelneria.shinering

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelneria.phs.service.ShineAccessibilityService
import cn.pelneria.phs.view.CircleColorView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.color.setArgbColor
import com.afollestad.materialdialogs.color.setPage
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.google.android.material.checkbox.MaterialCheckBox

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun pickListItem(index: Int) {
        (latestDialog().getListAdapter() as PlainListDialogAdapter).itemClicked(index)
    }

    private fun chooseColor(color: Int) {
        latestDialog().setPage(1)
        latestDialog().setArgbColor(color)
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    private fun colorView(activity: MainActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.rcvColor).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun opensWithStoredSettings() {
        prefs.edit().putFloat("RING_PAINT_SIZE", 15f).putBoolean("RING_PAINT_GRADIENT", true)
            .putString("RING_PAINT_COLORS", "[-65536]").putInt("RING_PAINT_COLOR", -16711936).apply()
        val activity = open()

        assertEquals("15.0", activity.findViewById<TextView>(R.id.tvRingPaintSizeValue).text.toString())
        assertEquals(15, activity.findViewById<SeekBar>(R.id.seekBar).progress)
        assertEquals(-16711936, activity.findViewById<CircleColorView>(R.id.circleColorView).color)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.groupGradient).visibility)
        assertNotNull(activity.findViewById<View>(R.id.tvGradientSelectTips).animation)
        // A single saved colour is topped up with RING_PAINT_COLOR: a gradient needs two
        assertEquals(listOf(-65536, -16711936), activity.ringColors)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rcvColor).adapter!!.itemCount)
    }

    @Test
    fun colorChooserSavesRingColor() {
        val activity = open()
        activity.findViewById<View>(R.id.tvRingPaintColor).performClick()
        chooseColor(0xff123456.toInt())

        assertEquals(0xff123456.toInt(), prefs.getInt("RING_PAINT_COLOR", 0))
        assertEquals(0xff123456.toInt(), activity.findViewById<CircleColorView>(R.id.circleColorView).color)
    }

    @Test
    fun rowsToggleTheirSwitches() {
        val activity = open()
        activity.findViewById<View>(R.id.tvCharging).performClick()
        activity.findViewById<View>(R.id.tvLandscape).performClick()
        assertFalse(prefs.getBoolean("RING_ANIM_SWITCH", true))
        assertFalse(activity.findViewById<MaterialCheckBox>(R.id.checkboxCharge).isChecked)
        assertTrue(prefs.getBoolean("RING_LANDSCAPE_VISIBLE", false))
        assertTrue(activity.findViewById<MaterialCheckBox>(R.id.checkboxLandscape).isChecked)

        val tips = activity.findViewById<View>(R.id.tvGradientSelectTips)
        activity.findViewById<View>(R.id.tvGradient).performClick()
        assertTrue(prefs.getBoolean("RING_PAINT_GRADIENT", false))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.groupGradient).visibility)
        assertNotNull(tips.animation)

        activity.findViewById<View>(R.id.tvGradient).performClick()
        assertFalse(prefs.getBoolean("RING_PAINT_GRADIENT", true))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.groupGradient).visibility)
        assertNull(tips.animation)
    }

    @Test
    fun listDialogsSaveThePickedValue() {
        val activity = open()
        activity.findViewById<View>(R.id.tvAnimTime).performClick()
        pickListItem(3)
        activity.findViewById<View>(R.id.tvAnimRepeatCount).performClick()
        pickListItem(5)
        activity.findViewById<View>(R.id.tvAnimInterpolator).performClick()
        pickListItem(1)

        assertEquals(2000L, prefs.getLong("RING_PAINT_TIME", 0))
        assertEquals(-1, prefs.getInt("RING_ANIM_REPEAT_COUNT", 0))
        assertEquals("OvershootInterpolator", prefs.getString("RING_ANIM_INTERPOLATOR", null))
    }

    @Test
    fun gradientColorsStayBetweenTwoAndTen() {
        prefs.edit().putBoolean("RING_PAINT_GRADIENT", true).putInt("RING_PAINT_COLOR", 7).apply()
        val activity = open()
        repeat(9) { activity.findViewById<View>(R.id.tvAddColor).performClick() }
        assertEquals(10, activity.ringColors.size)
        assertEquals(7, activity.ringColors.last())
        assertEquals(activity.getString(R.string.maxColorToast), ShadowToast.getTextOfLatestToast())

        repeat(8) {
            idle()
            colorView(activity, 0).performLongClick()
        }
        assertEquals(2, activity.ringColors.size)
        idle()
        colorView(activity, 0).performLongClick()
        assertEquals(2, activity.ringColors.size)
        assertEquals(activity.getString(R.string.minColorToast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editedGradientColorsAreSaved() {
        prefs.edit().putBoolean("RING_PAINT_GRADIENT", true).apply()
        val activity = open()
        colorView(activity, 1).performClick()
        chooseColor(0xff654321.toInt())
        activity.findViewById<View>(R.id.btnStyle).performClick()

        assertEquals("[-14575885,${0xff654321.toInt()}]", prefs.getString("RING_PAINT_COLORS", null))
        assertEquals(activity.getString(R.string.gradient_colors_saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tappingThePreviewToasts() {
        val activity = open()
        activity.findViewById<View>(R.id.ringShineView).performClick()
        assertEquals(activity.getString(R.string.ring_preview_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serviceRowShowsAndOpensTheAccessibilityService() {
        val activityManager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        assertFalse(open().findViewById<MaterialCheckBox>(R.id.checkboxService).isChecked)

        shadowOf(activityManager).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(RuntimeEnvironment.getApplication(), ShineAccessibilityService::class.java)
        }))
        val activity = open()
        assertTrue(activity.findViewById<MaterialCheckBox>(R.id.checkboxService).isChecked)

        activity.findViewById<View>(R.id.tvService).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
