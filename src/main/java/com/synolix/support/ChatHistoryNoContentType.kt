/*
 * Gives every item a null content type, whatever it is passed.
 */
package com.synolix.support

object ChatHistoryNoContentType : (Any?) -> Nothing? {
    override fun invoke(noContentType: Any?): Nothing? {
        return null
    }
}
