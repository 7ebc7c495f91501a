/*
 * Supplies store-name suggestions for an AutoCompleteTextView by querying the cloud's
 * store/getStores endpoint with the typed text. The Filter's performFiltering does the HTTP
 * request and the JSON parsing, and Android runs it off the UI thread. publishResults then swaps
 * the fetched list into storeNames, which getCount and getItem read.
 */
package app.ui.recommend;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.cloud.client.CloudHttpClient;
import app.cloud.client.CloudService;
import app.io.UrlBuilder;
import app.json.JsonArray;
import app.json.JsonObject;
import app.sync2.SyncUrlBuilder;
import app.util.text.StringHelpers;

import com.ixrovel.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreAutoCompleteAdapter extends ArrayAdapter implements Filterable {
	public List<String> storeNames;
	public final CloudService cloudService;

	public StoreAutoCompleteAdapter(Context context, int textViewResourceId, CloudService cloudService) {
		super(context, textViewResourceId);
		this.cloudService = cloudService;
	}

	@Override
	public int getCount() {
		return storeNames.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves values null and count 0, so publishResults keeps the
				// previous names but still invalidates the data set.
				if (constraint != null) {
					filterResults.values = getStores(constraint.toString());
					filterResults.count = ((List<String>) filterResults.values).size();
				}
				return filterResults;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.values != null) {
					storeNames = (List<String>) results.values;
				}
				// A zero count, from an empty stores array or a failed parse, invalidates the
				// list, while three names give count 3 and a normal change notice.
				if (results == null || results.count <= 0) {
					notifyDataSetInvalidated();
				} else {
					notifyDataSetChanged();
				}
			}
		};
	}

	private List<String> getStores(String name) {
		List<String> names;
		UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
		urlBuilder.appendPath("store/getStores");
		urlBuilder.appendParam("name", name);
		String cloudUrl = SyncUrlBuilder.finishUrl(urlBuilder);
		CharSequence jsonResults = new CloudHttpClient(cloudService.getSubscription().getAccountUuid(), cloudService).fetchText(cloudUrl);
		StringHelpers.logWarnConcat("jsonResults: ", String.valueOf(jsonResults), "StoreAutoCompleteAdapter");
		try {
			// Expects an object whose stores array holds objects with a name field; a
			// JSONException anywhere returns an empty list instead of propagating.
			JsonObject jsonObject = new JsonObject(jsonResults.toString());
			JsonArray jsonArray = jsonObject.getArray("stores");
			names = new ArrayList(jsonArray.length());
			for (int index = 0; index < jsonArray.length(); index++) {
				names.add(jsonArray.getObject(index).getString("name"));
			}
		} catch (JSONException e) {
			Log.e("StoreAutoCompleteAdapter", "Cannot process JSON results", e);
			names = Collections.emptyList();
		}
		return names;
	}

	@Override
	public Object getItem(int index) {
		return storeNames.get(index);
	}
}
