package app.json;

import com.ixrovel.json.JSONException;

/**
 * Converts between {@link JsonObject} and Param.
 */
public interface JsonConverter<Param> {
	public JsonObject encode(Param param);

	/**
	 * Only decode declares JSONException; encode has no checked failure.
	 */
	public Param decode(JsonObject json) throws JSONException;
}
