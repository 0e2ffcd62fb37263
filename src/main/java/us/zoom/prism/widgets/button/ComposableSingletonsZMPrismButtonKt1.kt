/*
 * Renders a fixed gallery of ZMPrismButton instances inside a Column painted with the theme's
 * background color. The composable invoke stacks five groups top to bottom with 10 dp vertical
 * spacers between them, and puts 10 dp horizontal spacers between the buttons in a row. The shared
 * locals variant and size act as defaults: any button that does not name its own variant uses
 * ButtonVariantPrimary, and any button that does not name its own size uses ButtonSizeExtraSmall.
 * Every onClick is an empty lambda, so pressing a button changes nothing.
 */
package us.zoom.prism.widgets.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import us.zoom.proguard.PrismTheme

// Preview of text buttons: each size, each variant, the disabled state and a full-width button.
internal object ComposableSingletonsZMPrismButtonKt1 {
    @Composable operator fun invoke() {
        Column(Modifier.background(PrismTheme.colors.background)) {
            // One 10 dp value sets both the horizontal gaps inside rows and the vertical gaps
            // between them, so changing it changes both.
            val spacing = 10.dp
            val variant: ZMPrismButtonVariant = ZMPrismButtonVariant.ButtonVariantPrimary
            val size: ZMPrismButtonSize = ZMPrismButtonSize.ButtonSizeExtraSmall
            // Together, the first two rows step through six sizes, three per row, from ExtraSmall
            // to ExtraExtraLarge, all with the primary variant.
            Row {
                ZMPrismButton(Modifier, variant = variant, size = size, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = variant, size = ZMPrismButtonSize.ButtonSizeSmall, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = variant, size = ZMPrismButtonSize.ButtonSizeMedium, text = "Label", onClick = {})
            }
            Spacer(Modifier.height(spacing))
            Row {
                ZMPrismButton(Modifier, variant = variant, size = ZMPrismButtonSize.ButtonSizeLarge, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = variant, size = ZMPrismButtonSize.ButtonSizeExtraLarge, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = variant, size = ZMPrismButtonSize.ButtonSizeExtraExtraLarge, text = "Label", onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // This row keeps the size fixed at ExtraSmall and varies only the variant, in the
            // order primary, secondary, tertiary.
            Row {
                ZMPrismButton(Modifier, variant = variant, size = size, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = ZMPrismButtonVariant.ButtonVariantSecondary, size = size, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, variant = ZMPrismButtonVariant.ButtonVariantTertiary, size = size, text = "Label", onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // This row repeats the three variants of the row above with enabled = false, so each
            // disabled button can be compared with its enabled counterpart.
            Row {
                ZMPrismButton(Modifier, enabled = false, variant = variant, size = size, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, enabled = false, variant = ZMPrismButtonVariant.ButtonVariantSecondary, size = size, text = "Label", onClick = {})
                Spacer(Modifier.width(spacing))
                ZMPrismButton(Modifier, enabled = false, variant = ZMPrismButtonVariant.ButtonVariantTertiary, size = size, text = "Label", onClick = {})
            }
            Spacer(Modifier.height(spacing))
            // Modifier.fillMaxWidth() is the only non-default modifier in the preview. It lets
            // this button take the full width offered to it instead of wrapping its label.
            ZMPrismButton(Modifier.fillMaxWidth(), variant = variant, size = size, text = "Label", onClick = {})
        }
    }
}
