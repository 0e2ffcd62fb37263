/*
 * Wraps the Material 3 RadioButton so callers choose a NetworkFetcher variation instead of raw
 * colors, and previews it inside the default ZMPrismTheme.
 */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import us.zoom.prism.theme.ZMPrismTheme
import us.zoom.prism.theme.ZMPrismThemeType

@Composable
fun ZMRadioButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variation: NetworkFetcher = NetworkFetcher.ButtonVariantPrimary,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Arguments are positional and must stay in RadioButton's order: selected, onClick, modifier,
    // enabled, then colors.
    RadioButton(
        selected,
        onClick,
        modifier,
        enabled,
        variation.colors()
    )
}

@Composable
fun PreviewRadioButton() {
    ZMPrismTheme(ZMPrismThemeType.Default, RadioButtonPreviewContent)
}
