package app.eula.desk;

import android.app.Activity;
import android.os.Build;

import app.cloud.client.CloudService;

import com.desk.android.sdk.config.ContactUsConfig;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;

/**
 * Fills the support form: the support address, the topic as subject, and the app, device and
 * cloud account in the body so the support team knows the context.
 */
public class DeskContactConfig implements ContactUsConfig {
    /** Support address; a setting. */
    public static String supportEmail = "support@localhost";

    public final Activity activity;
    public final CloudService cloudService;
    public final String topic;

    public DeskContactConfig(Activity activity, CloudService cloudService, String topic) {
        this.activity = activity;
        this.cloudService = cloudService;
        this.topic = topic;
    }

    @Override
    public String getEmailAddress() {
        return supportEmail;
    }

    @Override
    public String getSubject() {
        return activity.getString(R.string.app_name) + " - " + topic;
    }

    @Override
    public String getBody() {
        StringBuilder body = new StringBuilder("\n\n--\n");
        body.append(activity.getPackageName()).append('\n');
        body.append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        if (cloudService != null) {
            EndUserSubscription subscription = cloudService.getSubscription();
            if (subscription != null && subscription.getAccountName() != null) {
                body.append(subscription.getAccountName()).append('\n');
            }
        }
        return body.toString();
    }
}
