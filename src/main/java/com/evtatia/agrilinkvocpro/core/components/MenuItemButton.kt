/*
 * A tappable tile that stacks a 48 dp icon over a centered label, and the whole column takes the
 * click, not only the image.
 */
package com.evtatia.agrilinkvocpro.core.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun MenuItemButton(text: String, icon: Painter, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null description leaves the Text below as the tile's only readable name.
        Image(painter = icon, contentDescription = null, modifier = Modifier.size(48.dp))
        // Uses the shared textTheme directly, which is the same Typography the app theme installs.
        Text(text = text, style = textTheme.bodyMedium, textAlign = TextAlign.Center)
    }
}
