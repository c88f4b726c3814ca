/*
 * Short codes that explain why a call was hung up, passed to DeviceUpMsg.forHangup as the optional
 * note alongside a HangReport.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class HangNote(val value: String) {
    LocalFault("lfault"),
    AnotherRingingCallExists("has_ring"),
    PeerIdleTimeout("idle_to"),
    DaemonMissed("dm_miss"),
    MpdMissed("mpd_miss"),
    A11yMissed("a11y_miss"),
    /**
     * Entries starting with RequestVideoSource map to rvs_ codes for failures while setting up
     * screen capture; only the value string is sent, not the enum name.
     */
    RequestVideoSourceCreateSurfaceTextureHelperFailed("rvs_surface_fail"),
    RequestVideoSourceCreateVideoSourceFailed("rvs_vs_fail"),
    RequestVideoSourceCreateScreenCapturerFailedMpdNotInDaemon("rvs_dm_no_mpd"),
    RequestVideoSourceCreateScreenCapturerFailedDaemonNotAvailable("rvs_dm_not_avail"),
    RequestVideoSourceInitializeCapturerFailed("rvs_capturer_failed"),
    RequestVideoSourceStartCapturerSecurityExceptionMpd("rvs_mpd_sec_except"),
    RequestVideoSourceStartCapturerObsoleteMpd("rvs_mpd_obsolete"),
    RequestVideoSourceStartCapturerSecurityExceptionAdb("rvs_adb_except"),
    PeerConnectionInitFailed("pc_init_fail"),
    AddVideoTrackFailed("add_vt_fail"),
    RtcClosedUnexpectedly("rtc_close_unexp"),
    CreateOfferFailed("c_offer_fail"),
    SetLocalDescriptionFailed("s_ldesc_fail")
}
