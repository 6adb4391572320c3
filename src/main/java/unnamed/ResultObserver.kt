/*
 * Adapts two lambdas to an RxJava Observer: values go to onNext, errors to onError as text;
 * subscription and completion are ignored.
 */
package unnamed

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

open class ResultObserver<T>(val onNext: (T) -> Unit, val onError: (String) -> Unit) : Observer<T> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        onNext.invoke(t)
    }

    // A failed request reaches the caller as its message.
    override fun onError(e: Throwable) {
        // A null message falls back to toString, so the caller never gets null.
        onError.invoke(e.message ?: e.toString())
    }

    override fun onComplete() {
    }
}
