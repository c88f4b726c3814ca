/*
 * Value type for an HTTP reply that holds a code, text and message.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isig

data class JsonHttpCommRsp(val code:Int, val text:String, val message:String)
