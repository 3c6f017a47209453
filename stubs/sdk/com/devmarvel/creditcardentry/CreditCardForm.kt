// Stand-in for CreditCardEntry's card form view (com.devmarvel.creditcardentry.CreditCardForm), written
// from this project's callers (CreditCardActivity: focusCreditCard(), isCreditCardValid, creditCard;
// used from layout XML). A working form of three fields: card number, expiry (MM/YY) and security
// code. It is valid when the number passes the Luhn check and has a length of its card type (found
// from the number; an unknown type is invalid), the expiry month is 1-12 and not in the past, and the
// security code has the type's length (4 for AMEX, else 3).
package com.devmarvel.creditcardentry

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import java.util.Calendar

class CreditCardForm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val numberField = field("Card number", InputType.TYPE_CLASS_NUMBER, 19, 2f)
    private val expiryField = field("MM/YY", InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE, 5, 1f)
    private val securityField = field("CVV", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4, 1f)

    init {
        orientation = HORIZONTAL
        // Moves on to the next field once a field is complete.
        numberField.afterChange {
            if (numberValid(digits(it))) expiryField.requestFocus()
        }
        expiryField.afterChange {
            if (expiry(it) != null) securityField.requestFocus()
        }
    }

    val isCreditCardValid: Boolean
        get() {
            val number = digits(numberField.text.toString())
            val code = securityField.text.toString()
            return numberValid(number) && expiryValid(expiryField.text.toString()) &&
                code.all { it.isDigit() } && code.length == CardType.fromNumber(number).securityCodeLength
        }

    val creditCard: CreditCard
        get() {
            val number = digits(numberField.text.toString())
            val expiry = expiry(expiryField.text.toString())
            return CreditCard(
                number,
                expiry?.first ?: "",
                expiry?.second?.toString() ?: "",
                securityField.text.toString(),
                CardType.fromNumber(number)
            )
        }

    fun focusCreditCard() {
        numberField.requestFocus()
    }

    private fun field(hint: String, type: Int, maxLength: Int, weight: Float) = EditText(context).also {
        it.hint = hint
        it.inputType = type
        it.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        it.setSingleLine()
        addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
    }

    private fun EditText.afterChange(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) = action(s.toString())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    private fun digits(text: String) = text.filter { it.isDigit() }

    private fun numberValid(number: String) =
        number.length in CardType.fromNumber(number).numberLengths && luhn(number)

    private fun luhn(number: String): Boolean {
        var sum = 0
        number.reversed().forEachIndexed { index, char ->
            var digit = char - '0'
            if (index % 2 == 1) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }

    // "MM/YY" or "MMYY" to the month as typed and the four-digit year; null when it is not a date.
    private fun expiry(text: String): Pair<String, Int>? {
        val match = Regex("""^(\d{2})/?(\d{2})$""").find(text.trim()) ?: return null
        val month = match.groupValues[1]
        if (month.toInt() !in 1..12) return null
        return month to 2000 + match.groupValues[2].toInt()
    }

    private fun expiryValid(text: String): Boolean {
        val (month, year) = expiry(text) ?: return false
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        return year > thisYear || (year == thisYear && month.toInt() >= now.get(Calendar.MONTH) + 1)
    }
}
