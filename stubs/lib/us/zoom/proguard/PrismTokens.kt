/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.proguard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class PrismColorSet(val background: Color)

class PrismColorTokens {
    fun background() = Color.White
}

object PrismTheme {
    val colors = PrismColorSet(Color.White)
}

object PrismThemeTokens {
    val colors = PrismTheme.colors
}

object PrismColors {
    val current = PrismTheme.colors

    fun colors() = PrismColorTokens()
}

@Composable
fun HorizontalSpacer(width: Dp, modifier: Modifier) = Spacer(modifier.width(width))
