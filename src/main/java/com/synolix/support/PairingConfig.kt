/*
 * Holds the site address, token and optional agent name from pairing.
 */
package com.synolix.support

data class PairingConfig(
  val siteUrl: String,
  val token: String,
  val agentName: String = "",
)
