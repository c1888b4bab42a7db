package cn.xsdl.hahaha

/**
 * Tells the running ring that a setting was saved; the ring's service sets [listener] while it runs.
 */
object RingConfigNotifier {
    var listener: (() -> Unit)? = null

    fun notifyChanged() {
        listener?.invoke()
    }
}
