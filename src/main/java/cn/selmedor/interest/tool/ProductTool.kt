/*
 * Sends a "uv" statistic with the given count and discards both the reply and any error through
 * two shared consumers that do nothing.
 */
package cn.selmedor.interest.tool

import cn.selmedor.interest.dhjksd.Bean
import cn.selmedor.interest.net.ApiClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class ProductTool(val init: (isShow: Int) -> Unit) {

    fun postUv(uv: Int) {
        // uv is sent as decimal text, e.g. 3 is sent as "3". The call runs on an io thread and its
        // outcome is delivered on the main thread.
        ApiClient.retrofitService.postStatistic("uv", uv.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer.SUCCESS, ErrorConsumer.ERROR)
    }

    /**
     * One shared instance lives in SUCCESS, and its accept ignores the reply.
     */
    class SuccessConsumer : Consumer<Bean> {

        companion object {
            val SUCCESS: SuccessConsumer = SuccessConsumer()
        }

        override fun accept(t: Bean?) {

        }
    }

    /**
     * Passing an error consumer stops RxJava from sending the failure to its global error handler,
     * which would otherwise raise OnErrorNotImplementedException.
     */
    class ErrorConsumer : Consumer<Throwable> {

        companion object {
            val ERROR: ErrorConsumer = ErrorConsumer()
        }


        override fun accept(t: Throwable?) {
        }
    }
}
