/*
 * An empty class whose only content is an empty nested class, PaymentStatus.
 */
package com.talnenia.connect.model.practice

class WinnerAcl {
    class PaymentStatus
}
