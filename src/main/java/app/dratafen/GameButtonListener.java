package app.dratafen;

import android.content.Intent;
import android.view.View;

import com.melvelin.droidel.DroidelMainActivity;
import com.melvelin.droidel.GameActivity;

/**
 * The main screen's game button: starts the game as the Play Game menu item does.
 */
public final class GameButtonListener implements View.OnClickListener {
    public final DroidelMainActivity activity;

    public GameButtonListener(DroidelMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent game = new Intent(activity, GameActivity.class);
        game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        game.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.gameLauncher.launch(game);
    }
}
