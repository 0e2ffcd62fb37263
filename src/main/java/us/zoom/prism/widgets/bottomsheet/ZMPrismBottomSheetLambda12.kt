/*
 * Takes the scaffold's PaddingValues and applies them before fillMaxSize, so the box fills only
 * the area left inside those insets. A button with no click action is then centered there, and its
 * label comes from the shared singleton holder.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Sample content that centers a button inside the scaffold's inner padding.
internal val `ZMPrismBottomSheetLambda-12`: @Composable (PaddingValues) -> Unit = { innerPadding ->
    Box(modifier = Modifier.padding(innerPadding).fillMaxSize(), contentAlignment = Alignment.Companion.Center) {
        // Both the box's contentAlignment and this align modifier center the button, so removing
        // either one still leaves it centered.
        Button(
            onClick = {},
            modifier = Modifier.align(Alignment.Companion.Center),
            content = `ComposableSingletons$ZMPrismBottomSheetKt`.innerPaddingButtonContent
        )
    }
}
