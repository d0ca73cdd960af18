/*
 * Lists the system status levels, each with its API string, display label and default title.
 */
package com.synolix.support

import java.util.Locale

enum class SystemLevel(val apiValue: String, val label: String, val defaultTitle: String) {
  OPERATIONAL("operational", "Operational", "All systems operational"),
  DEGRADED("degraded", "Degraded", "Degraded performance"),
  MAINTENANCE("maintenance", "Maintenance", "Scheduled maintenance"),
  OUTAGE("outage", "Outage", "Service disruption");

  companion object {
    /**
     * Matches case-insensitively under the root locale, and unknown values fall back to
     * OPERATIONAL.
     */
    fun fromApi(value: String): SystemLevel =
      entries.firstOrNull { it.apiValue == value.lowercase(Locale.ROOT) } ?: OPERATIONAL
  }
}
