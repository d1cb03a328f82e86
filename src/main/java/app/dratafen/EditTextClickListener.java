/*
 * Handles clicks on its own EditText by switching the field to a Done action key and capitalized
 * person-name text input; clicks from other views are only logged. EditTextFocusListener triggers
 * the field's click handling through callOnClick when the field gains focus.
 */
package app.dratafen;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melvelin.droidel.GameActivity;

public final class EditTextClickListener implements View.OnClickListener {
    public final GameActivity activity;
    public final EditText editText;

    public EditTextClickListener(GameActivity gameActivity, EditText editText2) {
        this.activity = gameActivity;
        this.editText = editText2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        GameActivity gameActivity = this.activity;
        if (gameActivity.mLoggingEnabled) {
            Log.i(gameActivity.logTag, "onClick = " + v.getId());
        }
        if (v.getId() == this.editText.getId()) {
            EditText editText2 = this.editText;
            editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Text class, person-name variation and the word-capitalization flag are combined, so
            // the keyboard starts each word with a capital.
            editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
    }
}
