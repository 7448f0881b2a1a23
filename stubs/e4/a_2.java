/*
 * Stand-in for the popup dialog library's confirm dialog (that library is not served here), on
 * android.app.AlertDialog: D title, E message, F hint, G cancel text, H confirm text, y the confirm
 * listener, L hides cancel, c the settings; u() shows it.
 */
package e4;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    protected final Context context;
    public CharSequence D;
    public CharSequence E;
    public CharSequence F;
    public CharSequence G;
    public CharSequence H;
    public f4.b_2 y;
    public boolean L;
    public c4.n_2 c;

    public a_2(Context context) {
        this.context = context;
    }

    public void u() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(D)
                .setMessage(E)
                .setView(content())
                .setPositiveButton(H, (dialog, which) -> confirm());
        if (!L) {
            builder.setNegativeButton(G, null);
        }
        AlertDialog dialog = builder.show();
        if (c != null && c.g > 0) {
            dialog.getWindow().setLayout(c.g, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected View content() {
        return null;
    }

    protected void confirm() {
        if (y != null) {
            y.a();
        }
    }
}
