/*
 * Serializable request with no properties, so it carries no fields.
 */
package com.bralezo.ardp.agent.def.v2

import kotlinx.serialization.Serializable

@Serializable
class OrderTrialReq
