package cn.xsdl.hahaha

/** The same notice as [RingConfigNotifier], under the name some callers use. */
object SetWallpaperManager {
    fun updateRingSettings() = RingConfigNotifier.notifyChanged()
}
