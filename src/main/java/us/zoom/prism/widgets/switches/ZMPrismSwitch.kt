/*
 * Wraps the Material 3 Switch with Prism defaults: a 52 by 32 dp size unless a custom size is
 * given, colours from the chosen SwitchVariations, and an optional thumb icon that reflects the
 * checked state. The caller owns the checked value and must update it inside onCheckedChange. A
 * preview renders the shared preview grid inside the default Prism theme.
 */
package us.zoom.prism.widgets.switches

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import us.zoom.prism.theme.PrismThemeType
import us.zoom.prism.theme.ZMPrismTheme

@Composable
fun ZMSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    showIcon: Boolean = false,
    enabled: Boolean = true,
    variations: SwitchVariations = SwitchVariations.ButtonVariantPrimary,
    customSize: DpSize? = null
) {
    // A null onCheckedChange is passed through unchanged, and Material 3 then treats the switch as
    // non-interactive.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = Modifier.size(
            customSize ?: DpSize(
                width = 52.dp,
                height = 32.dp
            )
        ),
        thumbContent = if (showIcon) {
            {
                // The icon is chosen from the checked value on each recomposition, so it follows
                // the caller's state.
                Icon(
                    imageVector = if (checked) Icons.Outlined.Check else Icons.Outlined.Close,
                    contentDescription = ""
                )
            }
        } else null,
        enabled = enabled,
        colors = variations.switchColors()
    )
}

@Preview
@Composable
private fun PreviewSwitch() {
    ZMPrismTheme(
        themeType = PrismThemeType.Default
    ) {
        ZMPrismSwitchPreviewContent()
    }
}
