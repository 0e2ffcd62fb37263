/*
 * Shows ZMPrismIconTextButton with the Home icon and the text "Label" in two vertically centered
 * rows on the theme's background, separated by a 10 dp spacer. The first row uses
 * IconPositionStart as the variant and the second uses IconPositionEnd. Within each row, the size
 * goes IconTextStyle, IconTextStyleAlt, IconOnlyStyle, then IconOnlyStyle again with enabled =
 * false. Every call passes both text and icon, even with IconOnlyStyle, so ZMPrismIconTextButton
 * decides how the text is handled for that style. All click handlers are empty.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import us.zoom.proguard.PrismTheme

// Preview of buttons with icon and label: both variants in each size, the last one disabled.
internal object ComposableSingletonsZMPrismButtonKt3 {
    @Composable operator fun invoke() {
        Column(Modifier.background(PrismTheme.colors.background)) {
            val spacing = 10.dp
            // variant is the default for the first row only; the second row switches to variant2.
            val variant: ZMPrismIcon3Variant = ZMPrismIcon3Variant.IconPositionStart
            val size: ZMPrismIcon3Size = ZMPrismIcon3Size.IconTextStyle
            Row(verticalAlignment = Alignment.CenterVertically) {
                ZMPrismIconTextButton(Modifier, variant = variant, size = size, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconTextButton(Modifier, variant = variant, size = ZMPrismIcon3Size.IconTextStyleAlt, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                // IconOnlyStyle still receives text = "Label", because the same argument list is
                // reused for every size.
                ZMPrismIconTextButton(Modifier, variant = variant, size = ZMPrismIcon3Size.IconOnlyStyle, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                // Only IconOnlyStyle appears in a disabled state. The two text styles are shown
                // enabled only.
                ZMPrismIconTextButton(Modifier, enabled = false, variant = variant, size = ZMPrismIcon3Size.IconOnlyStyle, text = "Label", icon = Icons.Filled.Home, onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // variant2 is declared between the rows, so the second row repeats the first row's
            // four buttons with only the variant changed.
            val variant2: ZMPrismIcon3Variant = ZMPrismIcon3Variant.IconPositionEnd
            Row(verticalAlignment = Alignment.CenterVertically) {
                ZMPrismIconTextButton(Modifier, variant = variant2, size = size, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconTextButton(Modifier, variant = variant2, size = ZMPrismIcon3Size.IconTextStyleAlt, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconTextButton(Modifier, variant = variant2, size = ZMPrismIcon3Size.IconOnlyStyle, text = "Label", icon = Icons.Filled.Home, onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismIconTextButton(Modifier, enabled = false, variant = variant2, size = ZMPrismIcon3Size.IconOnlyStyle, text = "Label", icon = Icons.Filled.Home, onClick = {})
            }
        }
    }
}
