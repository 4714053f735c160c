package app.dialer

import androidx.lifecycle.ViewModel
import helpers.PreferenceHelper

 open class PermissionViewModel : ViewModel() {

    private val store = AgendaAdapter()

    /**
     * Stored listeners are cleared before the ViewModel goes away, so none outlive it.
     */
    override fun onCleared() {
        store.clear()
        super.onCleared()
    }

   fun addListener(any: PreferenceHelper) {
       store.add(any)
   }
}
