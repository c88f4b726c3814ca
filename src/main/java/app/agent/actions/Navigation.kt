package app.agent.actions

/** The settings screen where the daemon mode is chosen. */
object DaemonModeSettingsScreen

/** Moves the app to a screen. */
fun interface RouteNavigator {
    fun navigate(route: Any, param: String?)
}
