package app.settings

/** Acts on a setting. */
fun interface SettingsAction {
    fun run()
}
