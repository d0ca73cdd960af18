/*
 * Site status snapshot: waiting, open, unread and own chat counts, plus agent and system status.
 */
package com.synolix.support

data class PingResponse(
  val siteName: String,
  val siteUrl: String,
  val pluginVersion: String,
  val supportEnabled: Boolean,
  val waitingCount: Int,
  val openCount: Int,
  val unreadTotal: Int,
  val myCount: Int = 0,
  val agent: AgentProfile = AgentProfile(),
  val systemStatus: SystemStatusState = SystemStatusState(),
)
