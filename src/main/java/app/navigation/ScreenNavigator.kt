package app.navigation

/** Opens another screen. */
fun interface ScreenNavigator {
    fun navigate()
}
