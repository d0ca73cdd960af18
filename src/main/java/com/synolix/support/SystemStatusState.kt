/*
 * Holds the system status shown to users, and defaults to an operational state.
 */
package com.synolix.support

data class SystemStatusState(
  val level: String = "operational",
  val title: String = "All systems operational",
  val message: String = "",
  val updatedAt: String = "",
  val updates: List<SystemStatusUpdateItem> = emptyList(),
)
