package com.bralezo.ardp.agent.def.isig

/**
 * Gson serializes these private fields, lang and the inherited agent, platform and model.
 */
class JsonOrderNewReq(private val gid: Int, private val amount: Int, private val period: Int, private val content: Int) : JsonTermInfo() {

	private val lang = "zh-cn"

}
