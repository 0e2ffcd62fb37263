/*
 * Provides a parameterless composable that draws the filled Menu icon, matching the Edit icon's
 * layout.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As with the Edit icon, 4dp padding around a 24dp size gives a 32dp footprint, so the two icons
 * line up when used side by side.
 */
internal val `ZMPrismBottomSheetLambda-9`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Menu, contentDescription = "", modifier = Modifier.padding(4.dp).size(24.dp))
}
