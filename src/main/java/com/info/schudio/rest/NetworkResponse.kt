/*
 * Callback pair for RestApi; requestCode tells one listener which request answered.
 */
package com.info.schudio.rest

interface NetworkResponse {
    fun onSuccess(response: String, requestCode: Int)
    fun onError(response: String, requestCode: Int)
}
