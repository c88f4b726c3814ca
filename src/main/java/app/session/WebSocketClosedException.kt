package app.session

/** The call's socket closed while a message was being sent. */
class WebSocketClosedException : Exception("websocket closed")
