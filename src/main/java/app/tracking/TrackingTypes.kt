package app.tracking

/** How the user signed in (sign_in event, "method"). */
enum class AnalyticsEvent(val value: String) {
    Weixin("weixin"),
    Google("google"),
    OneClick("one_click"),
}

/** Where the user allowed notifications (allow_notification event, "type"). */
enum class SessionCallback(val value: String) {
    Permission("permission"),
    Settings("settings"),
}

/** Why the agent's service failed (service_fault event, "cause"). */
enum class ServiceFault(val cause: String) {
    ForegroundStart("foreground_start"),
    ForegroundService("foreground_service"),
}
