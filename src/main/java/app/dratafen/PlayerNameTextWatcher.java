/*
 * Keeps each player's name in step with a text field: after every edit, the whole current text
 * replaces the name of the player whose index is the field's id minus 2000. The change is logged
 * when the activity's logging flag is on.
 */
package app.dratafen;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.melvelin.droidel.GameActivity;

import players.Player;

/**
 * Makes the text typed into a player's name field that player's name. The field's id is 2000 plus
 * the player's index.
 */
public final class PlayerNameTextWatcher implements TextWatcher {
    public final GameActivity activity;
    public final EditText editText;
    public final Player[] players;

    public PlayerNameTextWatcher(GameActivity gameActivity, EditText editText2, Player[] players2) {
        this.activity = gameActivity;
        this.editText = editText2;
        this.players = players2;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The id must lie from 2000 to 1999 plus players.length; id 2003 names players[3], and any
        // id outside that range throws ArrayIndexOutOfBoundsException.
        Player player = this.players[this.editText.getId() - 2000];
        player.name = s.toString();
        if (this.activity.mLoggingEnabled) {
            Log.i(this.activity.logTag, "Player " + this.editText.getId() + " name = " + player.name);
        }
    }
}
