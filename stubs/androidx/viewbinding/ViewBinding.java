// Stand-in for androidx.viewbinding:viewbinding (an AAR that no registry here serves): the interface
// that the view bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
