/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.prism.widgets.checkbox

import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable

enum class CheckboxVariation {
    DefaultCheckboxVariation;

    @Composable
    fun colors(): CheckboxColors = CheckboxDefaults.colors()
}
