/*
 * Holds one status update; author and creation time default to empty strings.
 */
package com.synolix.support

data class SystemStatusUpdateItem(
    val id: String,
    val topic: String,
    val level: String,
    val message: String,
    val author: String = "",
    val createdAt: String = ""
)
