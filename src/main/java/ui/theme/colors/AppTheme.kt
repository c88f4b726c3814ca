/*
 * Wraps Compose content in MaterialTheme, with colour schemes built from ColorPalette's packed
 * colour values. The dark scheme is used when the system is in dark mode. AppTheme creates a
 * ColorPalette on each composition and passes it to light or dark. Those map each …Light or …Dark
 * field, one to one, through c onto the Material 3 scheme slot of the same name.
 */
package ui.theme.colors

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's theme: [ColorPalette]'s light or dark colours, as the system is set. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // A new palette is made on each composition. Its fields are only read here, so nothing depends
    // on keeping the same instance.
    val palette = ColorPalette()
    // isSystemInDarkTheme is read during composition, so changing the system setting recomposes
    // this and swaps the scheme. content is passed through unchanged.
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) dark(palette) else light(palette), content = content)
}

/**
 * Color(ULong) takes Compose's internal packed form, not an ARGB integer. toULong keeps the Long's
 * bits as they are, so every palette field must already hold a packed Color value, such as one
 * read from Color.value.
 */
private fun c(packed: Long) = Color(packed.toULong())

/**
 * Each slot listed here comes from the palette field of the same name ending in Light. Any slot
 * that lightColorScheme accepts but this list leaves out keeps that function's default.
 */
private fun light(p: ColorPalette) = lightColorScheme(
        primary = c(p.primaryLight),
        onPrimary = c(p.onPrimaryLight),
        primaryContainer = c(p.primaryContainerLight),
        onPrimaryContainer = c(p.onPrimaryContainerLight),
        secondary = c(p.secondaryLight),
        onSecondary = c(p.onSecondaryLight),
        secondaryContainer = c(p.secondaryContainerLight),
        onSecondaryContainer = c(p.onSecondaryContainerLight),
        tertiary = c(p.tertiaryLight),
        onTertiary = c(p.onTertiaryLight),
        tertiaryContainer = c(p.tertiaryContainerLight),
        onTertiaryContainer = c(p.onTertiaryContainerLight),
        error = c(p.errorLight),
        onError = c(p.onErrorLight),
        errorContainer = c(p.errorContainerLight),
        onErrorContainer = c(p.onErrorContainerLight),
        background = c(p.backgroundLight),
        onBackground = c(p.onBackgroundLight),
        surface = c(p.surfaceLight),
        onSurface = c(p.onSurfaceLight),
        surfaceVariant = c(p.surfaceVariantLight),
        onSurfaceVariant = c(p.onSurfaceVariantLight),
        outline = c(p.outlineLight),
        outlineVariant = c(p.outlineVariantLight),
        scrim = c(p.scrimLight),
        inverseSurface = c(p.inverseSurfaceLight),
        inverseOnSurface = c(p.inverseOnSurfaceLight),
        inversePrimary = c(p.inversePrimaryLight),
        surfaceDim = c(p.surfaceDimLight),
        surfaceBright = c(p.surfaceBrightLight),
        surfaceContainerLowest = c(p.surfaceContainerLowestLight),
        surfaceContainerLow = c(p.surfaceContainerLowLight),
        surfaceContainer = c(p.surfaceContainerLight),
        surfaceContainerHigh = c(p.surfaceContainerHighLight),
        surfaceContainerHighest = c(p.surfaceContainerHighestLight),
    )

/**
 * The same mapping as light, using the …Dark fields. A new palette field must be wired into both
 * functions to show up in both modes.
 */
private fun dark(p: ColorPalette) = darkColorScheme(
        primary = c(p.primaryDark),
        onPrimary = c(p.onPrimaryDark),
        primaryContainer = c(p.primaryContainerDark),
        onPrimaryContainer = c(p.onPrimaryContainerDark),
        secondary = c(p.secondaryDark),
        onSecondary = c(p.onSecondaryDark),
        secondaryContainer = c(p.secondaryContainerDark),
        onSecondaryContainer = c(p.onSecondaryContainerDark),
        tertiary = c(p.tertiaryDark),
        onTertiary = c(p.onTertiaryDark),
        tertiaryContainer = c(p.tertiaryContainerDark),
        onTertiaryContainer = c(p.onTertiaryContainerDark),
        error = c(p.errorDark),
        onError = c(p.onErrorDark),
        errorContainer = c(p.errorContainerDark),
        onErrorContainer = c(p.onErrorContainerDark),
        background = c(p.backgroundDark),
        onBackground = c(p.onBackgroundDark),
        surface = c(p.surfaceDark),
        onSurface = c(p.onSurfaceDark),
        surfaceVariant = c(p.surfaceVariantDark),
        onSurfaceVariant = c(p.onSurfaceVariantDark),
        outline = c(p.outlineDark),
        outlineVariant = c(p.outlineVariantDark),
        scrim = c(p.scrimDark),
        inverseSurface = c(p.inverseSurfaceDark),
        inverseOnSurface = c(p.inverseOnSurfaceDark),
        inversePrimary = c(p.inversePrimaryDark),
        surfaceDim = c(p.surfaceDimDark),
        surfaceBright = c(p.surfaceBrightDark),
        surfaceContainerLowest = c(p.surfaceContainerLowestDark),
        surfaceContainerLow = c(p.surfaceContainerLowDark),
        surfaceContainer = c(p.surfaceContainerDark),
        surfaceContainerHigh = c(p.surfaceContainerHighDark),
        surfaceContainerHighest = c(p.surfaceContainerHighestDark),
    )
