/*
 * Lays out ZMPrismIconButton instances, all showing the Material filled Star icon, on the theme's
 * background color. Four rows are stacked with 10 dp gaps: small enabled, small disabled, large
 * enabled, large disabled. Each row lists the primary, secondary and tertiary variants in that
 * order. The locals variant and size are the defaults for any button that does not pass its own,
 * and size2 takes the place of size in the last two rows. No button's click does anything.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import us.zoom.proguard.PrismTheme

// Preview of icon buttons: each variant in both sizes, enabled and disabled.
internal object ComposableSingletonsZMPrismButtonKt2 {
    /**
     * This composable takes no parameters and is called as ComposableSingletonsZMPrismButtonKt2().
     * Every value it shows is fixed in the body.
     */
    @Composable operator fun invoke() {
        Column(Modifier.background(PrismTheme.colors.background)) {
            val spacing = 10.dp
            val variant: ZMPrismIcon2Variant = ZMPrismIcon2Variant.IconVariantPrimary
            val size: ZMPrismIcon2Size = ZMPrismIcon2Size.IconSizeSmall
            // Vertical centering places each button on the row's vertical midline, which keeps the
            // row aligned even if the variants draw at different heights.
            Row(verticalAlignment = Alignment.CenterVertically) {
                ZMPrismIconButton(Modifier, variant = variant, size = size, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, variant = ZMPrismIcon2Variant.IconVariantSecondary, size = size, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, variant = ZMPrismIcon2Variant.IconVariantTertiary, size = size, icon = Icons.Filled.Star, onClick = {})
            }
            Spacer(Modifier.height(spacing))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This disabled row repeats the enabled row above with enabled = false and the
                // same variant order. Each disabled button can then be read against the one
                // directly before it in the column.
                ZMPrismIconButton(Modifier, enabled = false, variant = variant, size = size, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, enabled = false, variant = ZMPrismIcon2Variant.IconVariantSecondary, size = size, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, enabled = false, variant = ZMPrismIcon2Variant.IconVariantTertiary, size = size, icon = Icons.Filled.Star, onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // size2 is declared partway down the Column, after the two small rows, and only the
            // two rows below use it.
            val size2: ZMPrismIcon2Size = ZMPrismIcon2Size.IconSizeLarge
            Row(verticalAlignment = Alignment.CenterVertically) {
                ZMPrismIconButton(Modifier, variant = variant, size = size2, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, variant = ZMPrismIcon2Variant.IconVariantSecondary, size = size2, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, variant = ZMPrismIcon2Variant.IconVariantTertiary, size = size2, icon = Icons.Filled.Star, onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // This last row mirrors the large enabled row with enabled = false, completing an
            // enabled/disabled pair for each of the two sizes.
            Row(verticalAlignment = Alignment.CenterVertically) {
                ZMPrismIconButton(Modifier, enabled = false, variant = variant, size = size2, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, enabled = false, variant = ZMPrismIcon2Variant.IconVariantSecondary, size = size2, icon = Icons.Filled.Star, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconButton(Modifier, enabled = false, variant = ZMPrismIcon2Variant.IconVariantTertiary, size = size2, icon = Icons.Filled.Star, onClick = {})
            }
        }
    }
}
