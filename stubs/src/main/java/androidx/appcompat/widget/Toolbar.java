// Stand-in for the appcompat toolbar (androidx is not served by the registries reached here): the
// framework's android.widget.Toolbar under the name the layouts and the code use.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
