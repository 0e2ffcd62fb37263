/*
 * Provides a ColumnScope body whose box uses fillMaxSize, so unlike the 300dp variant it takes all
 * the space the sheet's column offers, and a no-op button sits at its center.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Sample content of the standard bottom sheet: a full-size box with a centered button.
internal val `ZMPrismBottomSheetLambda-7`: @Composable ColumnScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize()) {
        // The box has no contentAlignment, so this align modifier alone keeps the button centered.
        Button(
            onClick = {},
            modifier = Modifier.align(Alignment.Companion.Center),
            content = `ComposableSingletons$ZMPrismBottomSheetKt`.standardSheetButtonContent
        )
    }
}
