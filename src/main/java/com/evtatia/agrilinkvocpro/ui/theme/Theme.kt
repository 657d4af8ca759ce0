/*
 * App-wide Material theme: a light scheme with only the primary color set to a fixed green, plus
 * the shared default typography.
 */
package com.evtatia.agrilinkvocpro.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.evtatia.agrilinkvocpro.core.components.textTheme

val mainGreen = Color(0xFF2E7D32)

@Composable
fun AgrilinkVocproTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = mainGreen),
        typography = textTheme,
        content = content
    )
}
