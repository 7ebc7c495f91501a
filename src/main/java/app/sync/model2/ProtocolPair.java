package app.sync.model2;

/**
 * Pair of a suggested and a needed protocol version.
 */
public class ProtocolPair {

    /**
     * Suggested protocol version.
     */
    public final int suggestedProtocol;
    /**
     * Needed protocol version.
     */
    public final int neededProtocol;

    public ProtocolPair(int suggestedProtocol, int neededProtocol) {
        this.suggestedProtocol = suggestedProtocol;
        this.neededProtocol = neededProtocol;
    }

    /**
     * Both versions default to 0.
     */
    public ProtocolPair() {
        suggestedProtocol = 0;
        neededProtocol = 0;
    }
}
