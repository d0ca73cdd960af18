/*
 * Defines the app's color palette and wraps content in a Material 3 light theme built from part of
 * it. The brand colors feed a private color scheme, and the status colors stay outside that
 * scheme.
 */
package com.synolix.support

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val ForestDeep = Color(0xFF0D291E)
val Forest = Color(0xFF133A2A)
val ForestSoft = Color(0xFF1C523B)
val Lime = Color(0xFFB8F255)
val LimeDark = Color(0xFF132A08)
val PaperBg = Color(0xFFF4F6F3)
val CardBg = Color(0xFFFFFFFF)
val SoftBorder = Color(0xFFE1E6DD)
val MutedText = Color(0xFF5D6A62)

/**
 * Status colors come in foreground and background pairs, and none of them goes into the color
 * scheme.
 */
val OperationalGreen = Color(0xFF16A34A)
val OperationalBg = Color(0xFFE7F7EE)
val WarnAmber = Color(0xFFB45309)
val WarnBg = Color(0xFFFEF3C7)
val MaintBlue = Color(0xFF2563EB)
val MaintBg = Color(0xFFEAF2FF)
val OutageRed = Color(0xFFDC2626)
val OutageBg = Color(0xFFFEE2E2)
val AiIndigo = Color(0xFF4F46E5)
val AiIndigoBg = Color(0xFFEEF2FF)

/**
 * Light scheme only, so roles not set here keep the lightColorScheme defaults.
 */
private val SynolixColorScheme = lightColorScheme(
    primary = Forest,
    onPrimary = Color.White,
    secondary = Lime,
    onSecondary = LimeDark,
    background = PaperBg,
    onBackground = Color(0xFF102018),
    surface = CardBg,
    onSurface = Color(0xFF102018),
    surfaceVariant = Color(0xFFEDF1EA),
    onSurfaceVariant = MutedText,
    outline = SoftBorder
)

/**
 * Material 3 components inside content take their colors from this scheme.
 */
@Composable
fun SynolixSupportTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = SynolixColorScheme,
        content = content
    )
}
