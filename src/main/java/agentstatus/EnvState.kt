package agentstatus

/** A one-flag environment state (EnvStatusUtil.defaultState). */
data class EnvState(val value: Boolean)
