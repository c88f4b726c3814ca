package com.bralezo.ardp.agent.def.isig

import android.os.Build
import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions

/**
 * Terminal description added to request bodies. model defaults to Build.MODEL of the running
 * device.
 */
open class JsonTermInfo(agentArg: String = "top.bralezo.ardp.agentstd", platformArg: String = "android", modelArg: String = Build.MODEL) {

	@JsonDeserializerWithOptions.JsonField
	private val agent: String

	@JsonDeserializerWithOptions.JsonField
	private val platform: String

	@JsonDeserializerWithOptions.JsonField
	private val model: String

	init {
		model = modelArg
		agent = agentArg
		platform = platformArg
	}


}
