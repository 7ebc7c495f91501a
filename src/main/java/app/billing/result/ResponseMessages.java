/*
 * Maps a response code to a "code:text" string by array index, so entry n must hold code n.
 */
package app.billing.result;

/**
 * Text of the in-app billing response codes.
 */
public final class ResponseMessages {
    private static final String[] MESSAGES = {
            "0:OK",
            "1:User Canceled",
            "2:Service Unavailable",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Developer Error",
            "6:Error",
            "7:Item Already Owned",
            "8:Item not owned"
    };

    private ResponseMessages() {
    }

    public static String describe(int response) {
        if (response >= 0 && response < MESSAGES.length) {
            return MESSAGES[response];
        }
        // Codes outside 0 to 8, negative ones included, fall back to this form; for example, 12
        // gives "12:Unknown".
        return response + ":Unknown";
    }
}
