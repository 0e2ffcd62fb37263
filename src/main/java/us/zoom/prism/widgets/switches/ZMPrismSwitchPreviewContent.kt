/*
 * Shows ZMSwitch in all eight combinations of checked, enabled and icon state, laid out on the
 * Prism background colour so they can be compared by eye. There are four rows, and each row puts
 * an unchecked switch next to a checked one. The rows run enabled without icon, disabled without
 * icon, enabled with icon and disabled with icon. Every callback is an empty lambda and every
 * checked value is a constant, so tapping a switch never changes what it shows.
 */
package us.zoom.prism.widgets.switches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import us.zoom.proguard.PrismColors

@Composable
internal fun ZMPrismSwitchPreviewContent() {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier.background(PrismColors.current.background)
    ) {

        // One value sets both the gap inside each row and the gap between rows, so changing it
        // keeps the grid evenly spaced.
        val spacing = 30.dp
        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // The callback is non-null but does nothing, so the switch keeps its interactive look
            // while its state stays fixed.
            ZMSwitch(
                checked = false,
                onCheckedChange = {},
                showIcon = false,
                enabled = true
            )
            Spacer(modifier = Modifier.width(spacing))
            ZMSwitch(
                checked = true,
                onCheckedChange = {},
                showIcon = false,
                enabled = true
            )
        }

        Spacer(modifier = Modifier.height(spacing))

        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // With enabled false, the switch draws the disabled colours from the default
            // variation's colour set.
            ZMSwitch(
                checked = false,
                onCheckedChange = {},
                showIcon = false,
                enabled = false
            )

            Spacer(modifier = Modifier.width(spacing))

            ZMSwitch(
                checked = true,
                onCheckedChange = {},
                showIcon = false,
                enabled = false
            )
        }

        Spacer(modifier = Modifier.height(spacing))

        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // With showIcon true, the thumb shows Close on the unchecked switch and Check on the
            // checked one.
            ZMSwitch(
                checked = false,
                onCheckedChange = {},
                showIcon = true,
                enabled = true
            )

            Spacer(modifier = Modifier.width(spacing))

            ZMSwitch(
                checked = true,
                onCheckedChange = {},
                showIcon = true,
                enabled = true
            )
        }

        Spacer(modifier = Modifier.height(spacing))

        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            ZMSwitch(
                checked = false,
                onCheckedChange = {},
                showIcon = true,
                enabled = false
            )

            Spacer(modifier = Modifier.width(spacing))

            ZMSwitch(
                checked = true,
                onCheckedChange = {},
                showIcon = true,
                enabled = false
            )
        }
    }
}
