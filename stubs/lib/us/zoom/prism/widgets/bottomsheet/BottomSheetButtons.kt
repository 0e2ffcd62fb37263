/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The labels of the bottom sheet samples' buttons. */
object `ComposableSingletons$ZMPrismBottomSheetKt` {
    val modalSheetButtonContent: @Composable RowScope.() -> Unit = { Text("Modal sheet") }
    val standardSheetButtonContent: @Composable RowScope.() -> Unit = { Text("Standard sheet") }
    val innerPaddingButtonContent: @Composable RowScope.() -> Unit = { Text("Inner padding") }
}
