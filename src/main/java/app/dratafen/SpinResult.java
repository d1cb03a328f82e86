package app.dratafen;

/**
 * The letter a spin ends on. The ordinal is what LAST_RESULT stores, so InvalidSpin, the first
 * run's 5, must stay last.
 */
public enum SpinResult {
    NUN,
    GIMEL,
    HEI,
    SHIN,
    PEI,
    InvalidSpin
}
