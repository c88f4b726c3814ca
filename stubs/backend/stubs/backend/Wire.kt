// Stand-in for the app's backend server, written for this project (tests and manual runs only).
// Shapes the client code reads or writes but whose class is not in src/main/java, plus JSON helpers.
// Every other wire shape comes from the app's own classes (def.v2, isigv2, isig, channel).
package stubs.backend

import com.bralezo.ardp.agent.def.v2.PushMsgEvent
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.ArdpErrCode
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallDeliver
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallRelease
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.CallReject
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.RelCause
import com.bralezo.ardp.libdevicecomm.rtc.isigv2.TurnInfo
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import connection.PushConnection
import kotlinx.serialization.json.Json

/** kotlinx for the app's @Serializable classes (UserInfo, ErrRsp, RemoteConf, WxAuthReq, ...). */
internal val kjson = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }

/** Gson for the app's Gson classes (DownMsg, DeviceUpMsg, JsonP2P, ...), as the client uses plain Gson(). */
internal val gson = Gson()

/** Builds one of the app's read-only classes (private setters) from field values, the way the client's Gson would. */
internal inline fun <reified T> build(vararg fields: Pair<String, Any?>): T =
    gson.fromJson(gson.toJsonTree(fields.toMap()), T::class.java)

internal fun parseObject(text: String): JsonObject? =
    runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject

internal fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

/** The wire token of a RelCause (its value is private in the app's enum). */
internal val RelCause.wire: String
    get() = RelCause::class.java.getDeclaredField("value").apply { isAccessible = true }.get(this) as String

/**
 * v2 server-to-device message on the call websocket. RtcSession.wsWatcher parses it with Gson
 * (JsonDeserializerWithOptions) and reads release{cno,cause}, reject{code,text} and
 * deliver{content}; exactly one field is set per message (isValid). ring is sent first when the
 * device opens the call socket; its class is not in the client code, so its shape is this stand-in's.
 */
class ServerDwMsg(
    val ring: CallRing? = null,
    val release: CallRelease? = null,
    val reject: CallReject? = null,
    val deliver: CallDeliver? = null,
)

/** The ring: which call (cno, as in the Dial push), who calls (alias) and the TURN servers (TurnInfo, as CallSession.turns). */
class CallRing(val cno: String, val alias: String, val turns: List<TurnInfo>)

/** GET /conn/share answer; RemoteApi.requestSharedToken reads only `shareToken` (Gson field name). */
class ConnShareRsp(val shareToken: String)

/** Values of ardp_type: the app's PushMsgEvent.PushType. */
object PushTypes {
    val DIAL = PushMsgEvent.PushType.Dial.value
    val PAGE = PushMsgEvent.PushType.Page.value
    val NOTICE = PushMsgEvent.PushType.Notice.value
    /** ardp_cause of a Notice that makes PushHandler stop the agent (handleTidDuplicate). */
    const val CAUSE_TID_DUPLICATE = "tidduplicate"
}

/**
 * ConnInd codes the app's PushConnection acts on: the user token is invalid (ArdpErrCode, as on
 * every other channel) and abuse (the app's PushConnection.IND_ABUSE; not in the client code, so
 * this stand-in's choice).
 */
object IndCodes {
    val UNAUTHORIZED = ArdpErrCode.ECUserTokenInvalid.code
    const val ABUSE = PushConnection.IND_ABUSE
}

internal fun serverDw(msg: ServerDwMsg): String = gson.toJson(msg)

internal fun releaseMsg(cno: String, cause: String) =
    serverDw(ServerDwMsg(release = build<CallRelease>("cno" to cno, "cause" to cause)))

internal fun rejectMsg(code: Int, text: String) =
    serverDw(ServerDwMsg(reject = build<CallReject>("code" to code, "text" to text)))

internal fun turnInfo(urls: List<String>, user: String?, pass: String?): TurnInfo =
    build("urls" to urls, "user" to user, "pass" to pass)

internal fun JsonElement?.objOrNull(): JsonObject? = this?.takeIf { it.isJsonObject }?.asJsonObject
