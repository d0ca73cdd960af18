/*
 * Fetches live system status and applies it, or stores the error message on failure.
 */
package com.synolix.support

private suspend fun SupportViewModel.loadSystemStatus(cfg: PairingConfig) {
  try {
    val info = SynolixApi.systemStatus(cfg)
    applySystemStatus(info, true)
    systemError = null
  } catch (e: Exception) {
    systemError = e.message ?: "Could not load live system status."
  }
}
