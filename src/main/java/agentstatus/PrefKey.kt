package agentstatus

/** The names of the typed entries in the "settings" store. */
enum class PrefKey(val keyName: String) {
    VERSION_CODE("version_code"),
    IS_ADB("is_adb"),
    AGREED_VERSION("agreed_version"),
    ADDON_VER_CODE("addon_ver_code"),
    SERVICE_LATEST_START_TIME("service_latest_start_time"),
    SERVICE_LATEST_STOP_TIME("service_latest_stop_time"),
    LOCAL_CAUSE_USER_CONFIRM_TIME("local_cause_user_confirm_time"),
}
