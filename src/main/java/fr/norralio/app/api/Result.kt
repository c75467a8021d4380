/*
 * Immutable outcome holder whose fields default to false and -1.
 */
package fr.norralio.app.api

class Result(val success: Boolean = false, val code: Int = -1, val type: Int = -1)
