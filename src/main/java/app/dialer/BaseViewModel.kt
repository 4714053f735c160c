package app.dialer

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base for view models holding Rx subscriptions, which subclasses register with addDisposable.
 */
open class BaseViewModel : ViewModel() {

    private val store = CompositeDisposable()

    /**
     * Stored disposables are cleared before the ViewModel goes away, so none outlive it.
     */
    override fun onCleared() {
        // clear() disposes every stored subscription but, unlike dispose(), leaves the store
        // usable.
        store.clear()
        super.onCleared()
    }

    fun addDisposable(disposable: Disposable) {
        store.add(disposable)
    }
}
