/*
 * Hides or shows a shipping-form input based on a list of address fields: update finds the field
 * whose type matches, sets its label as the hint and calls visible, or calls gone when nothing
 * matches.
 */
package co.belvirex.app.checkout.utils.customviews

import android.content.Context
import android.util.AttributeSet
import co.belvirex.app.checkout.utils.enums.ShippingFieldType
import co.belvirex.app.checkout.utils.pokos.AddressField
import co.belvirex.app.utils.customviews.InputFieldView
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible

class ShippingFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : InputFieldView(context, attrs, defStyleAttr) {

    fun update(fields: List<AddressField>, fieldType: ShippingFieldType?) {
        // Only the first match counts, and a null fieldType matches a field whose type is also
        // null.
        val field = fields.firstOrNull { it.type == fieldType }

        if (field != null) {
            inputLayout.hint = field.label
            view?.visible()
        } else {
            view?.gone()
        }
    }
}
