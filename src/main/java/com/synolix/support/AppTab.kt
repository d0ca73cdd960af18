/*
 * Lists five tabs, each paired with a fixed display label.
 */
package com.synolix.support

enum class AppTab(val label: String) {
    HOME("Home"),
    CHATS("Chats"),
    HISTORY("History"),
    SYSTEM("System"),
    PROFILE("Profile")
}
