/*
 * Describes a cloud account's subscription as parsed from JSON with Gson: identity, key, usage
 * statistics, feature flags, store purchases, an optional user record and an API status code. When
 * a user record is present, its pseudo and uuid take precedence over the stored account name and
 * uuid. Statistic lookups by fixed ids fall back to a zero Stat, and features is created lazily so
 * getFeatures always returns a non-null object.
 */
package com.ixrovel.cloud.model;

import app.io.zip.StringUtils;
import app.json.JsonObject;

import com.google.gson.Gson;
import com.ixrovel.annotation.KeepClass;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.sync.CloudAPIError;

import java.util.List;

@KeepClass
public class EndUserSubscription {

	private String accountName;
	private int accountUuid;

	private BookariStorePurchases bookariStorePurchases;
	private String key;
	private List<Stat> data;
	private CloudFeatures features;
	private GroupMember user;
	private int status;

	private static final String BOOKS = "books";
	private static final String ANNOTATIONS = "annotations";
	private static final String DISK_SPACE = "disk_space";
	private static final String CONTACTS = "contacts";
	private static final String DEVICES = "devices";

	/**
	 * EMPTY has uuid 0 and a null name and key, so isValid is false for it and toJson returns an
	 * empty string.
	 */
	public static final EndUserSubscription EMPTY = new EndUserSubscription(0,  null, null);
	private static final String TAG = "EndUserSubscription";

	/**
	 * Gson can build instances through this constructor, which starts features as a fresh
	 * CloudFeatures before fields are filled.
	 */
	public EndUserSubscription() {
		this(0, "", "");
	}

	public EndUserSubscription(final int accountUuid, final String accountName, final String key) {
		this.accountUuid  = accountUuid;
		this.accountName  = accountName;
		this.key          = key;
		this.features     = new CloudFeatures();
	}

	/**
	 * Turns the JsonObject back into text and parses it; any exception yields a fresh default
	 * subscription instead of propagating.
	 */
	public static EndUserSubscription from(JsonObject jsonObject) {
		try {
			return EndUserSubscription.from(jsonObject.toString());
		} catch (Exception ignored) {}

		return new EndUserSubscription();
	}

	/**
	 * Unlike the JsonObject overload, parse failures from Gson propagate to the caller here.
	 */
	public static EndUserSubscription from(final String json) {
		final EndUserSubscription object = new Gson().fromJson(json, EndUserSubscription.class);
		String message = "UsageStatistics: " + object;
		return object;
	}

	public String getAccountName() {
		if (user != null) {
			return user.getPseudo();
		}
		return accountName;
	}

	public int getAccountUuid() {
		if (user != null) {
			return user.getUuid();
		}
		return accountUuid;
	}

	/**
	 * Linear search of data by id with StringUtils.isSame; a null list or missing id yields a new
	 * Stat with value and max 0, e.g. getBooksStat() without a "books" entry returns
	 * Stat{id='books', value=0, maxValue=0}.
	 */
	private Stat get(final String id) {
		if (data != null) {
			for (final Stat stat : data) {
				if (StringUtils.isSame(stat.getId(), id)) {
					return stat;
				}
			}
		}
		return new Stat(id, 0L, 0L);
	}

	public Stat getAnnotationsStat() {
		return get(ANNOTATIONS);
	}

	public BookariStorePurchases getBookariStorePurchases() {
		return bookariStorePurchases;
	}

	public Stat getBooksStat() {
		return get(BOOKS);
	}

	public List<Stat> getData() {
		return data;
	}

	public Stat getDiskSpaceStat() {
		return get(DISK_SPACE);
	}

	public CloudFeatures getFeatures() {
		if (features == null) {
			features = new CloudFeatures();
		}
		return features;
	}

	public String getKey() {
		return key;
	}

	public int getStatus() {
		return status;
	}

	public GroupMember getUser() {
		return user;
	}

	public String getUserEmail() {
		return user != null ? user.getEmail() : null;
	}

	/**
	 * @return True si l'API a retourné {@link CloudAPIError#ERROR_NO_ACTIVE_SUBSCRIPTION}.
	 */
	public boolean isSubscriptionEnded() {
		return status == CloudAPIError.ERROR_NO_ACTIVE_SUBSCRIPTION.getId();
	}

	/**
	 * Requires a non-zero uuid, a non-null name and a non-null key, taking uuid and name from the
	 * user record when present.
	 */
	public boolean isValid() {
		return getAccountUuid() != 0 && getAccountName() != null && key != null;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountUuid(int accountUuid) {
		this.accountUuid = accountUuid;
	}

	public void setBookariStorePurchases(BookariStorePurchases bookariStorePurchases) {
		this.bookariStorePurchases = bookariStorePurchases;
	}

	public void setData(List<Stat> data) {
		this.data = data;
	}

	public void setFeatures(CloudFeatures features) {
		this.features = features;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUser(GroupMember user) {
		this.user = user;
	}

	/**
	 * A stored accountUuid of 0 yields an empty string instead of JSON; the user record's uuid is
	 * not consulted here.
	 */
	public String toJson() {
		if (accountUuid == 0) {
			return "";
		}
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("UsageStatistics{");
		sb.append("accountUuid=").append(accountUuid);
		sb.append(", accountName='").append(accountName).append('\'');
		sb.append(", key='").append(key).append('\'');
		sb.append(", data=").append(data);
		sb.append(", features=").append(features);
		sb.append(", groupMember=").append(user);
		sb.append('}');
		return sb.toString();
	}
}
