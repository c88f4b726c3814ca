package com.bralezo.ardp.agent.utils

/** The latest agent package as the server describes it: its version and the MD5 of the APK. */
data class JsonOtaPkgInfo(val vcode: Int, val vname: String, val md5: String)
