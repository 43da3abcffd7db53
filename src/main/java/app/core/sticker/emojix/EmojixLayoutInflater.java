/*
 * Builds framework views by trying the widget, webkit and app packages in turn. Each view found is
 * passed to Emojix.wrapView before it is returned.
 */
package app.core.sticker.emojix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.drarezo.sticker.emojicon.Emojix;

/**
 * A LayoutInflater whose inflated views show face codes as pictures.
 */
public class EmojixLayoutInflater extends LayoutInflater {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public EmojixLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    /**
     * Clones stay of this class, so inflaters derived for another context keep wrapping views.
     */
    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new EmojixLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // For "TextView", "android.widget.TextView" is tried first and a ClassNotFoundException
        // moves on to the next prefix. If no prefix matches, the base class resolves the name, and
        // that view is not wrapped.
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    Emojix.wrapView(view);
                    return view;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return super.onCreateView(name, attrs);
    }
}
