/*
 * Error codes paired with their numeric values. Look up by code, not ordinal, because the numbers
 * jump between groups, e.g. ECSignatureError is 8 and ECLoginInvalid is 100.
 */
package com.bralezo.ardp.libdevicecomm.rtc.isigv2

enum class ArdpErrCode(val code: Int) {
    /**
     * 0 to 8: general request errors such as bad terms, parameters, timestamps, nonces and
     * signatures.
     */
    ECNoError(0),
    ECUnknownError(1),

    ECIllegalTerm(2),
    ECTermNotApplicable(3),
    ECInvalidParameter(4),
    ECMethodNotAllowed(5),
    ECTimeStampError(6),
    ECNonceDuplicate(7),
    ECSignatureError(8),

    /**
     * 100s: login, account, password, verification-code and third-party sign-in errors.
     */
    ECLoginInvalid(100),
    ECSigninNotAllowed(101),
    ECSignupNotAllowed(102),
    ECBindNotAllowed(103),
    ECUnbindNotAllowed(104),
    ECOtcTypeNotAllowed(105),
    ECOtcRateLimited(106),
    ECOtcUsageError(107),
    ECOtcUpstreamErr(108),
    ECOtcVerifyFailure(109),
    ECUserDeregister(110),
    ECWeakPassword(111),
    ECWrongPassword(112),
    ECWrongVerifyCode(113),
    ECInvalidSchemeValue(114),
    ECUserNotFound(115),
    ECCredNotFound(116),
    ECInvalidGoogleToken(117),
    ECInvalidWeixinAppId(118),
    ECWeixinUpstreamFail(119),

    /**
     * 200s: device attach, lookup and online-state errors.
     */
    ECTooManyAttachDev(200),
    ECSelfNotAttached(201),
    ECClientNotFound(202),
    ECDeviceNotFound(203),
    ECDeviceOffline(204),
    ECDeviceNotiNull(205),

    /**
     * 300s: trial, gift, order and payment errors.
     */
    ECTrialedAlready(300),
    ECTrialNotAllowed(301),
    ECTrialNeedLogin(302),
    ECGiftNoTarget(303),
    ECGiftInvalid(304),
    ECGiftForOther(305),
    ECGiftDuplicate(306),
    ECOrderNotFound(307),
    ECOrderNotPaid(308),
    ECOrderClosed(309),
    ECOrderAttrError(310),
    ECOrderNoSuchGood(311),
    ECPayPlatNotSupport(312),
    ECPayUpstreamError(313),
    ECOrderConfirmError(314),

    /**
     * 400s: user and bill restrictions, push and call-context errors; 410 to 412 are not defined.
     */
    ECUserRestrict(400),
    ECBillNotFound(401),
    ECBillExpired(402),
    ECBillRestrict(403),
    ECPushDataFail(404),
    ECPushNotifyFail(405),
    ECContextNotFound(406),
    ECCallNotFound(407),
    ECCallNoResponse(408),
    ECCallStateError(409),

    /**
     * Token errors continue the 400 range at 413 to 415.
     */
    ECVisitTokenInvalid(413),
    ECVisitTokenExpired(414),
    ECUserTokenInvalid(415),

    /**
     * 500s: TURN lookup, time and signature errors.
     */
    ECTurnNotFound(500),
    ECTurnTimeError(501),
    ECTurnSignError(502);

    companion object {
    }
}
