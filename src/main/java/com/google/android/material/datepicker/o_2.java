package com.google.android.material.datepicker;

import android.content.Intent;
import android.view.View;

import com.melvelin.droidel.DroidelMainActivity;
import com.melvelin.droidel.GameActivity;

/**
 * Click listener chosen by kind; kind 4, the only one, is the main screen's game button, which
 * starts the game as the Play Game menu item does.
 */
public final class o_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public o_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DroidelMainActivity activity = (DroidelMainActivity) this.target;
        Intent game = new Intent(activity, GameActivity.class);
        game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        game.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.gameLauncher.launch(game);
    }
}
