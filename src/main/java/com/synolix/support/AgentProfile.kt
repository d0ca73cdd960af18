/*
 * Holds an agent's id, name, role and master flag; the defaults describe a master admin.
 */
package com.synolix.support

data class AgentProfile(
    val id: String = "master",
    val name: String = "Support Team",
    val role: String = "Admin",
    val isMaster: Boolean = true
)
