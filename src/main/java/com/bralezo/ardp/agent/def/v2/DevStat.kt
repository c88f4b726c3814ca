package com.bralezo.ardp.agent.def.v2

/** A report of the device's state to the server. */
internal interface DevStat
