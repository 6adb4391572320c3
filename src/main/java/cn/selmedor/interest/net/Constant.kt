/*
 * Holds the backend base URL that ApiClient builds requests on and JsInteraction compares hosts
 * against.
 */
package cn.selmedor.interest.net

object Constant {
    // The backend's address: this machine's stub server unless the app.base_url property names another.
    var base_url: String = System.getProperty("app.base_url") ?: "http://127.0.0.1:8931/"
}
