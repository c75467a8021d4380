/*
 * Forwards each get, post, patch and put call, with every argument and both callbacks unchanged,
 * to the ServiceInterface passed to its constructor. It adds no behaviour of its own, so results
 * and error types reach the caller only through whatever the wrapped service invokes.
 */
package fr.norralio.app.api

import android.content.Context

/**
 * Implements the same interface it wraps, so an APIController can stand wherever a
 * ServiceInterface of the same T is expected, including around another APIController.
 */
class APIController<T>(private val service: fr.norralio.app.api.ServiceInterface<T>): fr.norralio.app.api.ServiceInterface<T> {
    // getting {
    override fun get(context: Context,
                     clazz: Class<T>,
                     path: String,
                     params: Map<String, String>?,
                     completionHandler: (result: T) -> Unit,
                     errorHandler: (type: Int) -> Unit) {
        // params may be null and is handed on as is, so any default handling belongs to the
        // wrapped service.
        service.get(context, clazz, path, params, completionHandler = completionHandler, errorHandler = errorHandler)
    }
    // } getting
    // posting {
    override fun post(context: Context,
                      clazz: Class<T>,
                      path: String,
                      content: String,
                      completionHandler: (result: T) -> Unit,
                      errorHandler: (type: Int) -> Unit) {
        service.post(context, clazz, path, content, completionHandler = completionHandler, errorHandler = errorHandler)
    }
    // }
    // patching {
    override fun patch(context: Context,
                       clazz: Class<T>,
                       path: String,
                       content: String?,
                       completionHandler: (result: T) -> Unit,
                       errorHandler: (type: Int) -> Unit) {
        // Unlike post and put, content may be null here, and that null is passed straight through.
        service.patch(context, clazz, path, content, completionHandler = completionHandler, errorHandler = errorHandler)
    }
    // }

    // putting {
    override fun put(context: Context,
                     clazz: Class<T>,
                     path: String,
                     content: String,
                     completionHandler: (result: T) -> Unit,
                     errorHandler: (type: Int) -> Unit) {
        service.put(context, clazz, path, content, completionHandler = completionHandler, errorHandler = errorHandler)
    }
    // }
}
