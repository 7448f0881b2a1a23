/*
 * Stand-in for the popup dialog library's input dialog (that library is not served here): the
 * confirm dialog with an edit field that starts with M and shows the hint F; confirm hands the
 * typed text to N.
 */
package e4;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class c_2 extends a_2 {
    public CharSequence M;
    public f4.c_2 N;
    private EditText input;

    public c_2(Context context) {
        super(context);
        G = "取消";
        H = "确定";
    }

    @Override
    protected View content() {
        input = new EditText(context);
        input.setHint(F);
        input.setText(M);
        return input;
    }

    @Override
    protected void confirm() {
        if (N != null) {
            N.a(input.getText().toString());
        }
    }
}
