/*
 * Shows the EditText's cursor while the field has focus and hides it when focus leaves. On gaining
 * focus it also fires the field's click handling through callOnClick, so setup done on click also
 * runs when focus arrives some other way, such as the keyboard. Events from other views are only
 * logged.
 */
package app.dratafen;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.melvelin.droidel.GameActivity;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final GameActivity activity;
    public final EditText editText;

    public EditTextFocusListener(GameActivity gameActivity, EditText editText2) {
        this.activity = gameActivity;
        this.editText = editText2;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        GameActivity gameActivity = this.activity;
        if (gameActivity.mLoggingEnabled) {
            Log.i(gameActivity.logTag, "onFocusChange = " + v.getId() + " hasFocus = " + hasFocus);
        }
        if (v.getId() == this.editText.getId()) {
            if (hasFocus) {
                EditText editText2 = this.editText;
                editText2.setCursorVisible(true);
                editText2.callOnClick();
                return;
            }
            this.editText.setCursorVisible(false);
        }
    }
}
