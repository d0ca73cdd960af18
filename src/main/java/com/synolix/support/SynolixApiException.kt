/*
 * Exception that carries only a message string, with no cause attached.
 */
package com.synolix.support

class SynolixApiException(message: String) : Exception(message)
