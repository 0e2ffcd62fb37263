/* Stand-in for the Prism design system of the Zoom Meeting SDK, whose internals no outside code can call: plain Material 3. Only the members the fragments under src/main/java/us/zoom/prism/widgets call. */
package us.zoom.prism.widgets.button

import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

enum class ZMPrismButtonVariant { ButtonVariantPrimary, ButtonVariantSecondary, ButtonVariantTertiary }

enum class ZMPrismButtonSize { ButtonSizeExtraSmall, ButtonSizeSmall, ButtonSizeMedium, ButtonSizeLarge, ButtonSizeExtraLarge, ButtonSizeExtraExtraLarge }

enum class ZMPrismIcon2Variant { IconVariantPrimary, IconVariantSecondary, IconVariantTertiary }

enum class ZMPrismIcon2Size { IconSizeSmall, IconSizeLarge }

enum class ZMPrismIcon3Variant { IconPositionStart, IconPositionEnd }

enum class ZMPrismIcon3Size { IconTextStyle, IconTextStyleAlt, IconOnlyStyle }

/** Variant and size are not drawn: every stand-in button is Material 3's own. */
@Composable
fun ZMPrismButton(modifier: Modifier, enabled: Boolean = true, variant: ZMPrismButtonVariant, size: ZMPrismButtonSize, text: String, onClick: () -> Unit) =
    Button(onClick, modifier, enabled) { Text(text) }

@Composable
fun ZMPrismIconButton(modifier: Modifier, enabled: Boolean = true, variant: ZMPrismIcon2Variant, size: ZMPrismIcon2Size, icon: ImageVector, onClick: () -> Unit) =
    IconButton(onClick, modifier, enabled) { Icon(icon, null) }

@Composable
fun ZMPrismIconTextButton(modifier: Modifier, enabled: Boolean = true, variant: ZMPrismIcon3Variant, size: ZMPrismIcon3Size, text: String, icon: ImageVector, onClick: () -> Unit) =
    Button(onClick, modifier, enabled) {
        Icon(icon, null)
        Text(text)
    }
