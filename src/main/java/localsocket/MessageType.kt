package localsocket

/** The kinds of message on the local socket. */
enum class MessageType {
    LOGIN,
    LOGOUT,
    REQ_COOKIES,
    RSP_COOKIES,
}
