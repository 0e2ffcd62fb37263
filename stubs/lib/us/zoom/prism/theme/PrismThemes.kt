/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.prism.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

enum class PrismThemeVariant { Standard }

enum class ZMPrismThemeType { Default }

enum class PrismThemeType { Default }

@Composable
fun ZMPrismTheme(variant: PrismThemeVariant, content: @Composable () -> Unit) = MaterialTheme(content = content)

@Composable
fun ZMPrismTheme(type: ZMPrismThemeType, content: @Composable () -> Unit) = MaterialTheme(content = content)

@Composable
fun ZMPrismTheme(themeType: PrismThemeType, content: @Composable () -> Unit) = MaterialTheme(content = content)
