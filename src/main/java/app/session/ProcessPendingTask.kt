/*
 * Moves a pending session forward by delegating to its setLocalSdpAndSendOffer.
 */
package app.session

internal suspend fun processPendingTask(session: RtcSession) {
    // 自分のSessionDescriptionを設定してOfferを送信
    session.setLocalSdpAndSendOffer()
}
