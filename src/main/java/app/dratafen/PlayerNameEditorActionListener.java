/*
 * Handles the action key on a player-name field. For Done it hides the soft keyboard, hides the
 * cursor and drops focus, then reports the event as consumed; every other action is passed on.
 */
package app.dratafen;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvelin.droidel.GameActivity;

/**
 * On the Done action, closes the keyboard and leaves the name field.
 */
public final class PlayerNameEditorActionListener implements TextView.OnEditorActionListener {
    public final GameActivity activity;
    public final EditText editText;

    public PlayerNameEditorActionListener(GameActivity gameActivity, EditText editText2) {
        this.activity = gameActivity;
        this.editText = editText2;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every other action to the field's default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(GameActivity.INPUT_METHOD_SERVICE);
        // The field's window token tells the input method which window's keyboard to close.
        inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.editText.setCursorVisible(false);
        this.editText.clearFocus();
        return true;
    }
}
