/*
 * Contract for one call per HTTP verb against a relative path, each delivering a T of the given
 * clazz to completionHandler or an Int error type to errorHandler.
 */
package fr.norralio.app.api

import android.content.Context

interface ServiceInterface<T> {
    fun get(context: Context,
            clazz: Class<T>,
            path: String,
            params: Map<String, String>?,
            completionHandler: (result: T) -> Unit,
            errorHandler: (type: Int) -> Unit)

    fun post(context: Context,
            clazz: Class<T>,
             path: String,
             content: String,
             completionHandler: (result: T) -> Unit,
             errorHandler: (type: Int) -> Unit)

    /**
     * Only patch accepts null content; post and put require a body string.
     */
    fun patch(context: Context,
              clazz: Class<T>,
              path: String,
              content: String?,
              completionHandler: (result: T) -> Unit,
              errorHandler: (type: Int) -> Unit)

    fun put(context: Context,
            clazz: Class<T>,
            path: String,
            content: String,
            completionHandler: (result: T) -> Unit,
            errorHandler: (type: Int) -> Unit)
}
