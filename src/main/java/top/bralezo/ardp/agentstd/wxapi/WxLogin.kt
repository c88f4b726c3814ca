package top.bralezo.ardp.agentstd.wxapi

import app.signin.WxSignInViewModel

/** Signs in with the auth code that WeChat handed back. */
suspend fun awaitWXThirdPartyLogin(code: String) = WxSignInViewModel.instance.signIn(code)

/** Tells the user that WeChat's answer was no sign-in. */
suspend fun showMsg(kind: Int) = WxSignInViewModel.instance.showMsg(kind)
