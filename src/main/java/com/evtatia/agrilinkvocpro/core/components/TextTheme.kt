/*
 * Default Material 3 typography, shared by the app theme and MenuItemButton.
 */
package com.evtatia.agrilinkvocpro.core.components

import androidx.compose.material3.Typography

val textTheme = Typography()
