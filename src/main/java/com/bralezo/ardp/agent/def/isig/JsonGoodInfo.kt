package com.bralezo.ardp.agent.def.isig

import com.google.gson.Gson
import com.bralezo.ardp.libdevicecomm.gsonhelper.JsonDeserializerWithOptions
import http.HttpHelper
import http.HttpRequest
import http.ResultCode
import network.NetworkClient

class JsonGoodInfo {

    @JsonDeserializerWithOptions.JsonField
    var price: Int = 0

    @JsonDeserializerWithOptions.JsonField
    private var name: String? = null

    @JsonDeserializerWithOptions.JsonField
    private var gid: Int = 0

    @JsonDeserializerWithOptions.JsonField
    private var period: Int = 0

    private var memo: String? = null

    @JsonDeserializerWithOptions.JsonField
    private var content: Int = 0

    /**
     * Posts gid, price as amount, period and content as JSON, along with the inherited terminal
     * fields. The outcome is only printed and nothing is returned.
     */
    suspend fun newOrder(client: NetworkClient) {
        val newReq = JsonOrderNewReq(gid, price, period, content)
        val newReqJson = Gson().toJson(newReq)
        println(newReqJson)
        val orderInfo = HttpRequest(
            "$baseUrl/order/new",
            HttpHelper.HEADER_JSON,
            newReqJson
        )

        val orderRsp = HttpHelper.fetch(orderInfo, client)

        if (orderRsp.code == ResultCode.OK) {
            val text = "new user has been activated: orderRsp:${orderRsp.body}"
            println(text)
        } else {
            System.err.println(orderRsp)
        }


    }


}
