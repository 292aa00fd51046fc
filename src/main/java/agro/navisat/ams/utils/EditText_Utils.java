/*
 * Wraps one EditText and answers two checks on its text after trimming: whether it is blank, and
 * whether it matches Android's email address pattern.
 */
package agro.navisat.ams.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

public class EditText_Utils {
    private EditText editText;

    public EditText_Utils(EditText editText) {
        this.editText = editText;
    }

    /**
     * True when the field holds nothing but whitespace.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public boolean isEmailValid() {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
