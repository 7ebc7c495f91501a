/*
 * Builds a string map of diagnostic details from the AppEnvironment singleton, Android Build
 * constants and, when present, the cloud subscription. Each collectInfo call builds a new HashMap
 * and fills it anew.
 */
package app.reader.request;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.share.GroupMember;

import app.cloud.client.CloudService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudInfoCollector {
    /**
     * Fixed list of key names; collectInfo does not read it.
     */
    public static final List<String> reportedKeys = Arrays.asList(new String[]{"product_version", "sku", "rmsdk", "hardware", "android_version", "processor", "supported_architectures", "inapp", "cloud_account", "locale", "rating", "topic"});
    public final Context context;
    public final CloudService cloudService;

    public CloudInfoCollector(Context context, CloudService cloudService) {
        this.context = context;
        this.cloudService = cloudService;
    }

    @NonNull
    public Map<String, String> collectInfo() {
        Map<String, String> info = new HashMap();
        // Throws IllegalStateException when no AppEnvironment has been constructed yet.
        AppEnvironment appEnvironment = AppEnvironment.getInstance();
        info.put("product_version", "1.3 build 69");
        info.put("sku", appEnvironment.sku);
        info.put("rmsdk", this.context.getString(R.string.rmsdk_version));
        // Model with the architecture in brackets, for example "Pixel 7 (aarch64)";
        // android_version below reads like "33 - 13".
        info.put("hardware", Build.MODEL + " (" + appEnvironment.getArchitecture() + ')');
        info.put("android_version", Build.VERSION.SDK_INT + " - " + Build.VERSION.RELEASE);
        info.put("processor", appEnvironment.getArchitecture());
        // The first call on a device may insert the seed row into the database.
        info.put("device_uuid", Long.toString(appEnvironment.getDeviceSeed()));
        info.put("locale", Locale.getDefault().toString());
        String cpuAbis = appEnvironment.getCpuAbis();
        if (cpuAbis != null) {
            info.put("supported_architectures", cpuAbis);
        }
        // The account entry is added only with a non-null service and a valid subscription. It
        // uses the user's uuid, pseudo and email, or the account uuid and name when there is no
        // user.
        if (this.cloudService != null && this.cloudService.isSubscriptionValid()) {
            EndUserSubscription sub = this.cloudService.getSubscription();
            GroupMember user = sub.getUser();
            if (user != null) {
                info.put("cloud_account", user.getUuid() + ", pseudo: " + user.getPseudo() + ", email: " + user.getEmail());
            } else {
                info.put("cloud_account", sub.getAccountUuid() + ", pseudo: " + sub.getAccountName());
            }
        }
        return info;
    }
}
