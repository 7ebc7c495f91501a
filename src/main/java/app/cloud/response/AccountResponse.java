/*
 * Turns an account JSON payload into a CloudToken holding the account uuid, name, token and an
 * expiry time computed when the reply is parsed.
 */
package app.cloud.response;

import app.io.StringProvider;
import app.json.JsonObject;
import app.sync.model.CloudToken;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AccountResponse extends CloudAPIResponse {
    public CloudToken account;

    @Override public void parseJson(JsonObject json) {
        super.parseJson(json);
        int accountUuid = json.optInt("accountUuid", 0);
        String accountName = json.optString("accountName", "");
        String accountToken = json.optString("accountToken", null);
        // Expiry is now plus duration milliseconds minus one minute, so it lapses early: duration
        // 3600000 gives 59 minutes ahead, and a missing duration gives one minute ago.
        Date accountExpiry = new Date(
                new Date().getTime() + json.optInt("duration", 0) - TimeUnit.MINUTES.toMillis(1));
        account = new CloudToken(accountUuid, accountName, accountToken, accountExpiry);
    }

    public AccountResponse(String jsonPaypload, StringProvider stringProvider) {
        super(jsonPaypload, stringProvider);
    }
}
