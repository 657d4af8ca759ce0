/*
 * Builds the app's home screen in Jetpack Compose: a greenhouse summary header sits above a row of
 * four feature buttons. HomeScreen wraps everything in the app theme and a Scaffold, then stacks
 * GreenHouseInformationSection above DynamicFeatureSection in one column. Navigation is left to
 * the caller, because each of the four click lambdas is handed straight to one MenuItemButton and
 * nothing here reacts to a tap itself. HomePreview renders the screen with no-op callbacks so it
 * can be previewed without a navigation host.
 */
package com.evtatia.agrilinkvocpro.ui.screen.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evtatia.agrilinkvocpro.R
import com.evtatia.agrilinkvocpro.core.components.MenuItemButton
import com.evtatia.agrilinkvocpro.core.components.textTheme
import com.evtatia.agrilinkvocpro.ui.theme.AgrilinkVocproTheme
import com.evtatia.agrilinkvocpro.ui.theme.mainGreen

@Composable
fun HomeScreen(
    onControlFeatureClick: () -> Unit,
    onRecipeFeatureClick: () -> Unit,
    onPricePredictionFeatureClick: () -> Unit,
    onPlantDiseaseDetectionFeatureClick: () -> Unit,
    dialogState: MutableState<String?>,
) {
    AgrilinkVocproTheme {
        // The Scaffold's innerPadding is applied to the Column so the content respects whatever
        // insets the Scaffold reports.
        Scaffold() { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                GreenHouseInformationSection()
                // The callbacks are passed by position, so their order must match
                // DynamicFeatureSection's parameters (control, recipe, price, disease); swapping
                // two would wire a button to the wrong feature with no compile error, since all
                // share the type () -> Unit.
                DynamicFeatureSection(
                    onControlFeatureClick,
                    onRecipeFeatureClick,
                    onPricePredictionFeatureClick,
                    onPlantDiseaseDetectionFeatureClick
                )
            }
        }
    }
}

@Composable
fun DynamicFeatureSection(
    onControlFeatureClick: () -> Unit,
    onRecipeFeatureClick: () -> Unit,
    onPricePredictionFeatureClick: () -> Unit,
    onPlantDiseaseDetectionFeatureClick: () -> Unit,
) {
    // SpaceBetween inside the 20dp horizontal padding places the first and last buttons at the
    // padded edges and spreads equal gaps between all four, while Top alignment lines up their
    // tops if the buttons differ in height.
    Row(
        Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The "\n" in each label forces a two-line caption.
        MenuItemButton(
            text = "Kontrol\nAktuator",
            icon = painterResource(id = R.drawable.control_actuator_icon),
            onClick = onControlFeatureClick
        )

        MenuItemButton(
            text = "Resep\nPertumbuhan",
            icon = painterResource(id = R.drawable.growth_recipe_icon),
            onClick = onRecipeFeatureClick
        )

        MenuItemButton(
            text = "Harga\nKomoditas",
            icon = painterResource(id = R.drawable.commodity_price_prediction_icon),
            onClick = onPricePredictionFeatureClick
        )

        MenuItemButton(
            text = "Deteksi\nPenyakit",
            icon = painterResource(id = R.drawable.plant_disease_detection_icon),
            onClick = onPlantDiseaseDetectionFeatureClick
        )
    }
}

@Composable
fun GreenHouseInformationSection() {
    // Arrangement.End pushes the only child, the overflow icon button, to the right edge of the
    // full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top

    ) {
        // align(CenterVertically) overrides the row's Top alignment for this child only.
        IconButton(
            onClick = {},
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {
            Icon(
                imageVector = Icons.Outlined.MoreHoriz,
                contentDescription = "arrow",
                tint = mainGreen,

                )
        }
    }

    // The text column has weight 1f, so it gets the width left after the 24dp spacer and the 90dp
    // image are measured, and the image is never squeezed by long text.
    Row(
        modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "2 Komoditas", style = textTheme.bodyMedium, color = mainGreen)
            Spacer(modifier = Modifier.height(24.dp))
            Text(text = "Green House Bumiaji", style = textTheme.bodyLarge)
            // maxLines = 1 with Ellipsis trims a long line with "…" instead of wrapping and
            // growing the header's height.
            Text(
                text = "Jl. Contoh No. 1, Kota Contoh 00000 ",
                style = textTheme.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(modifier = Modifier.width(24.dp))
        Image(
            painter = painterResource(R.drawable.green_house_image),
            contentDescription = "profile",
            modifier = Modifier
                .size(90.dp)
                .clip(
                    RoundedCornerShape(10.dp)
                )
        )
    }
}

@Preview
@Composable
fun HomePreview() {

    // The preview passes empty lambdas for every feature, so taps in the preview do nothing.
    HomeScreen(
        onControlFeatureClick = { },
        onRecipeFeatureClick = { },
        onPricePredictionFeatureClick = { },
        onPlantDiseaseDetectionFeatureClick = { },
        dialogState = remember { mutableStateOf("control_feature") }
    )
}
