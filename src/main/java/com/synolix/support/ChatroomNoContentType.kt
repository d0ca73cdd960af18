/*
 * Gives every item a null content type, whatever it is passed.
 */
package com.synolix.support

object ChatroomNoContentType : (Any?) -> Nothing? {
    override fun invoke(noContentType: Any?): Nothing? {
        return null
    }
}
