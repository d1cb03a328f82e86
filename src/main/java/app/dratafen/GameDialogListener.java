/*
 * Dialog button listener for GameActivity. Kinds 0 and 1 both finish the activity; any other kind
 * starts a fresh round through newGame. The kind is fixed at construction, so each instance serves
 * one button role.
 */
package app.dratafen;

import android.content.DialogInterface;

import com.melvelin.droidel.GameActivity;

public final class GameDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GameActivity activity;

    public GameDialogListener(GameActivity gameActivity, int kind) {
        this.kind = kind;
        this.activity = gameActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.kind;
        GameActivity gameActivity = this.activity;
        switch (i) {
            case 0:
                gameActivity.finish();
                return;
            case 1:
                gameActivity.finish();
                return;
            default:
                gameActivity.newGame();
                return;
        }
    }
}
