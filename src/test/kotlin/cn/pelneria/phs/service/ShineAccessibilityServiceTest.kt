package cn.pelneria.phs.service

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView

import androidx.preference.PreferenceManager

import cn.pelneria.phs.view.RingShineView
import cn.pelneria.shinering.MainActivity
import cn.pelneria.shinering.R

import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ShineAccessibilityServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val controller = Robolectric.buildService(ShineAccessibilityService::class.java)

    @After
    fun destroy() {
        controller.destroy()
    }

    private fun battery(level: Int, status: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, status)

    // The system connects the service once it is enabled
    private fun connect(): RingShineView {
        val service = controller.create().get()
        ShineAccessibilityService::class.java.getDeclaredMethod("onServiceConnected")
            .apply { isAccessible = true }.invoke(service)
        val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.single() as RingShineView
    }

    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> RingShineView.field(name: String): T =
        RingShineView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun RingShineView.animating() = field<ValueAnimator>("animator").let { it.isStarted && !it.isPaused }

    @Test
    fun ringShowsTheBatteryAndAnimatesWhileCharging() {
        // Robolectric ends an endless animation after one round; hold the frames to see it run
        ShadowChoreographer.setPaused(true)
        prefs.edit().putBoolean("RING_ANIM_SWITCH", false).apply()
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_CHARGING))
        val ring = connect()
        assertEquals(0.4f, ring.field<Float>("batteryPower"))
        assertFalse(ring.animating())

        prefs.edit().putBoolean("RING_ANIM_SWITCH", true).apply()
        send(battery(60, BatteryManager.BATTERY_STATUS_CHARGING))
        assertEquals(0.6f, ring.field<Float>("batteryPower"))
        assertTrue(ring.animating())

        send(battery(100, BatteryManager.BATTERY_STATUS_FULL))
        assertFalse(ring.animating())
    }

    @Test
    fun savedSettingReachesTheRing() {
        val ring = connect()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<SeekBar>(R.id.seekBar).progress = 20

        assertEquals(20f, prefs.getFloat("RING_PAINT_SIZE", 0f))
        assertEquals("20", activity.findViewById<TextView>(R.id.tvRingPaintSizeValue).text.toString())
        assertEquals(20f, ring.field<Paint>("ringPaint").strokeWidth)
    }

    @Test
    fun landscapeHidesTheRingUnlessAllowed() {
        val ring = connect()
        val service = controller.get()
        val landscape = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        val portrait = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT }

        service.onConfigurationChanged(landscape)
        assertEquals(View.GONE, ring.visibility)
        service.onConfigurationChanged(portrait)
        assertEquals(View.VISIBLE, ring.visibility)

        prefs.edit().putBoolean("RING_LANDSCAPE_VISIBLE", true).apply()
        service.onConfigurationChanged(landscape)
        assertEquals(View.VISIBLE, ring.visibility)
    }
}
