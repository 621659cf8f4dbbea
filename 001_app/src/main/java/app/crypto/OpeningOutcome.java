package app.crypto;

/** What became of an opening that a trigger asked for. */
public enum OpeningOutcome {
    /** No opening was made: the trigger's action goes on over BLE. */
    NONE,
    /** The opening was handed on and has not finished yet. */
    PENDING,
    OPENED,
    FAILED
}
