/*
 * Provides a parameterless composable that draws the filled Edit icon for any slot that takes a
 * no-argument composable.
 */
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * padding comes before size, so the 24dp icon sits inside a 32dp footprint (4 + 24 + 4).
 */
internal val `ZMPrismBottomSheetLambda-8`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Edit, contentDescription = "", modifier = Modifier.padding(4.dp).size(24.dp))
}
