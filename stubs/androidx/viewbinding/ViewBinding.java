// Stand-in for androidx.viewbinding (no registry here serves it): only what the generated
// bindings in com.telvirio.child.databinding call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding that holds the root view of the layout it was made from. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
