package app.dratafen;

/**
 * Single-method callback that receives a SpinResult.
 */
public interface ResultCallback {
    void onResult(SpinResult spinResult);
}
