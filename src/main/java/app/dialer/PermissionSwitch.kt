/*
 * Adds a Switch extension that saves a permission choice in Preferences: switching off saves it as
 * not granted at once, while switching on opens a permission dialog and saves granted only on
 * accept.
 */
package app.dialer

import android.widget.CompoundButton
import android.widget.Switch
import preferences.Preferences

fun Switch.setOnPermissionChangeListener(permissionName: String) {
  val context = context
  setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
      button: CompoundButton?,
      isChecked: Boolean
    ) {
      if (!isChecked) {
        Preferences.setPermissionGranted(permissionName, false, context)
      } else {
        PermissionDialogs.showPermissionDialog(context, permissionName, object : PermissionDialogs.PermissionDialogListener {
          override fun onDeclined() {
            // Setting the switch off calls this listener again with false, which also saves not
            // granted.
            this@setOnPermissionChangeListener.isChecked = false
            Preferences.setPermissionGranted(permissionName, false, context)
          }

          override fun onAccepted() {
            // Only this path saves granted; the switch is already on.
            Preferences.setPermissionGranted(permissionName, true, context)
          }
        }).setOnCancelListener {
          // Back or a tap outside answers neither button: the switch goes off as on decline.
          this@setOnPermissionChangeListener.isChecked = false
        }
      }
    }
  })
}
