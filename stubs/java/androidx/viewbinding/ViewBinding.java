// Stands in for androidx.viewbinding:viewbinding's ViewBinding (not served to this build).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
