/*
 * Wraps Toast.makeText with the duration fixed to LENGTH_SHORT, so callers choose only the context
 * and text.
 */
package widget.toast.core

import android.content.Context
import android.widget.Toast

object ToastMaker {
    /**
     * A short toast of text; show() shows it.
     */
    fun makeText(context: Context, text: CharSequence): Toast {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT)
    }
}
