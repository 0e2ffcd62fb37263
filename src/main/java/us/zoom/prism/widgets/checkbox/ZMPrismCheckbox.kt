package us.zoom.prism.widgets.checkbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import us.zoom.prism.theme.PrismThemeVariant
import us.zoom.prism.theme.ZMPrismTheme
import us.zoom.proguard.PrismThemeTokens

//region  ZMCheckbox
/**
 * ZMCheckbox: Prism Design System Checkbox
 *
 * A three-state checkbox with customizable variations.
 * Based on Material 3 TriStateCheckbox.
 *
 * @param modifier Modifier to be applied to the checkbox
 * @param enabled Whether the checkbox is enabled and responds to input
 * @param variation The visual variation that supplies the checkbox colors
 * @param state The toggleable state (Off, On, Indeterminate)
 * @param onClick Callback when the checkbox is clicked
 *
 * @see CheckboxVariation
 * @see CheckboxVariation.DefaultCheckboxVariation
 */
@Composable
fun ZMCheckbox(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variation: CheckboxVariation = CheckboxVariation.DefaultCheckboxVariation,
    state: ToggleableState,
    onClick: () -> Unit
) {
    // Colors come only from the variation. A different look needs another CheckboxVariation, since
    // this function takes no separate colors argument.
    val colors = variation.colors()

    // Material 3 TriStateCheckbox keeps no state of its own. Each click only calls onClick, so the
    // caller must compute the next state and pass it back as state, or the box stays as it is.
    // When enabled is false, onClick is not called.
    TriStateCheckbox(
            state = state,
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            colors = colors
)
}
//endregion

//region  Previews
/**
 * Preview of the checkbox states, enabled in the first row and disabled in the second.
 *
 * Note: The onClick callbacks are no-ops for preview only.
 */
@Composable
@Preview
fun PreviewCheckbox() {
      ZMPrismTheme(PrismThemeVariant.Standard) {
    val variation = CheckboxVariation.DefaultCheckboxVariation
    // The same gap is used between checkboxes in a row and between the two rows.
    val padding = 10.dp

    // The themed background lets the checkbox colors be judged against the Standard theme rather
    // than the preview's default canvas.
    Column(
        modifier = Modifier.background(PrismThemeTokens.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ZMCheckbox(
                state = ToggleableState.Off,
                onClick = {},
                enabled = true,
                variation = variation
            )
            Spacer(modifier = Modifier.width(padding))

            ZMCheckbox(
                state = ToggleableState.On,
                onClick = {},
                enabled = true,
                variation = variation
            )
            Spacer(modifier = Modifier.width(padding))

            ZMCheckbox(
                state = ToggleableState.Indeterminate,
                onClick = {},
                enabled = true,
                variation = variation
            )
        }

        Spacer(modifier = Modifier.height(padding))

        // This row repeats the Off, On, Indeterminate order of the first row, so each state's
        // enabled and disabled looks line up in one column.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ZMCheckbox(
                state = ToggleableState.Off,
                onClick = {},
                enabled = false,
                variation = variation
            )
            Spacer(modifier = Modifier.width(padding))

            ZMCheckbox(
                state = ToggleableState.On,
                onClick = {},
                enabled = false,
                variation = variation
            )
            Spacer(modifier = Modifier.width(padding))

            ZMCheckbox(
                state = ToggleableState.Indeterminate,
                onClick = {},
                enabled = false,
                variation = variation
            )
        }
    }
      }

}
//endregion
