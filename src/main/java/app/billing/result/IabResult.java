/*
 * Pairs a billing response code with a readable message derived from it.
 */
package app.billing.result;

import app.util.text.StringHelpers;

public class IabResult {
    public int response;
    public String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null, empty or whitespace-only message becomes the code's description alone; otherwise
        // it becomes "msg (response: description)".
        if (message == null || message.trim().length() == 0) {
            this.message = ResponseMessages.describe(response);
        }
        else {
            this.message = StringHelpers.newBuilderTwoStrings(message, " (response: ").append(ResponseMessages.describe(response)).append(")").toString();
        }
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilder("IabResult: ").append(message).toString();
    }
}
