package app.dratafen;

/**
 * Thrown by Player.ante() when the player has no gelt left to pay.
 */
public class BankruptException extends Exception {
    public BankruptException(String playerName) {
        super(playerName + " is bankrupt");
    }
}
