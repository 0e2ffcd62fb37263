/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.prism.widgets.radiobutton

import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable

enum class NetworkFetcher {
    ButtonVariantPrimary;

    @Composable
    fun colors(): RadioButtonColors = RadioButtonDefaults.colors()
}
