package players;

import app.dratafen.BankruptException;

/**
 * One player of the gelt game: a name, the gelt held, and whether the player is out.
 */
public class Player {
    public String name;
    public int gelt;
    public Boolean bankrupt = false;

    public Player(String name, int gelt) {
        this.name = name;
        this.gelt = gelt;
    }

    /**
     * Pays one coin. A player with none left is marked bankrupt instead.
     */
    public void ante() throws BankruptException {
        if (gelt <= 0) {
            bankrupt = true;
            throw new BankruptException(name);
        }
        gelt--;
    }
}
