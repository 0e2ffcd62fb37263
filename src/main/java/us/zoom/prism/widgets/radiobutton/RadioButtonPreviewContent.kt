/*
 * Holds a composable lambda rather than a function, which shows every enabled and selected
 * combination of the primary NetworkFetcher variation on the theme background; PreviewRadioButton
 * passes it to ZMPrismTheme to render it.
 */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import us.zoom.proguard.HorizontalSpacer
import us.zoom.proguard.PrismColors

// Two rows of radio buttons: enabled on top, disabled below, each selected and unselected.
internal val RadioButtonPreviewContent: @Composable () -> Unit = {
    Column(modifier = Modifier.background(PrismColors.colors().background())) {
        Row(modifier = Modifier) {
            // Arguments are positional (enabled, then variation, then selected), and the click
            // handler is empty while selected is a literal, so tapping never changes the state
            // shown.
            ZMRadioButton(Modifier, true, NetworkFetcher.ButtonVariantPrimary, true) { }
            HorizontalSpacer(10.dp, Modifier)
            ZMRadioButton(Modifier, true, NetworkFetcher.ButtonVariantPrimary, false) { }
        }
        Spacer(Modifier.height(10.dp))
        Row(modifier = Modifier) {
            ZMRadioButton(Modifier, false, NetworkFetcher.ButtonVariantPrimary, true) { }
            HorizontalSpacer(10.dp, Modifier)
            ZMRadioButton(Modifier, false, NetworkFetcher.ButtonVariantPrimary, false) { }
        }
    }
}
