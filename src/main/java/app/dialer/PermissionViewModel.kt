package app.dialer

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

 open class PermissionViewModel : ViewModel() {

    private val store = CompositeDisposable()

    /**
     * Stored listeners are cleared before the ViewModel goes away, so none outlive it.
     */
    override fun onCleared() {
        store.clear()
        super.onCleared()
    }

   fun addListener(any: Disposable) {
       store.add(any)
   }
}
