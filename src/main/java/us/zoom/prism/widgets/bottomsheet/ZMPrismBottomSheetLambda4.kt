/*
 * Provides a sheet body as a ColumnScope extension lambda, so it fits slots that expect
 * column-scoped content. The box is a fixed 300dp tall and spans the full width, which gives the
 * sheet a set height that doesn't depend on its content.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Sample content of the modal bottom sheet: a 300dp high box with a centered button.
internal val `ZMPrismBottomSheetLambda-4`: @Composable ColumnScope.() -> Unit = {
    Box(modifier = Modifier.height(300.dp).fillMaxWidth()) {
        // align comes from the Box's scope and centers the button in the 300dp area. The label is
        // reused from modalSheetButtonContent, and the empty onClick makes tapping do nothing.
        Button(
            onClick = {},
            modifier = Modifier.align(Alignment.Companion.Center),
            content = `ComposableSingletons$ZMPrismBottomSheetKt`.modalSheetButtonContent
        )
    }
}
