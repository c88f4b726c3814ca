package com.bralezo.ardp.libdevicecomm.rtc.isig

import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions.JsonField

/**
 * Base of the messages sent over the data channel, tagged by type
 */
open class DataChannelMsg(@JsonField val type: String?)
