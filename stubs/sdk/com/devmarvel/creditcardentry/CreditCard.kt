// Stand-in for CreditCardEntry's card value (com.devmarvel.creditcardentry.CreditCard), written from
// this project's callers (CreditCardActivity reads cardNumber, expMonth, expYear, securityCode,
// cardType). What the form holds: the number's digits, the expiry month as typed ("07"), the four-digit
// expiry year, the security code and the type found from the number.
package com.devmarvel.creditcardentry

class CreditCard(
    val cardNumber: String,
    val expMonth: String,
    val expYear: String,
    val securityCode: String,
    val cardType: CardType
)
