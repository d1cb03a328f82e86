package app.dratafen;

import android.content.DialogInterface;

import com.melvelin.droidel.GameActivity;
import com.melvelin.droidel.SpinStatisticsActivity;

/**
 * Every kind cancels the dialog, so the kind does not change what a click does.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public CancelDialogListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                int unused = GameActivity.NO_VALUE;
                dialog.cancel();
                return;
            default:
                int unused2 = SpinStatisticsActivity.DEFAULT_COUNT;
                dialog.cancel();
                return;
        }
    }
}
