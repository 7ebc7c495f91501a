package app.reader.model3;

import android.util.Log;

import app.core.model.UrlNamed;

import com.hw.cookie.ebookreader.model.ResourceManager.ResourceType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class ResourceUri implements UrlNamed {
	
	public final URI uri;
	
	public ResourceUri(String res) {
		super();
		if (res == null || res.startsWith("res://") == false) {
			throw new IllegalArgumentException("res must be not null and starts with res://");
		}
		
		URI u = null;
		try {
			u = new URI(res);
		} catch (URISyntaxException e) {
			Log.e("Resource", "res is not a valid URI : " + res, e);
			throw new IllegalArgumentException("res is not a valid URI : " + res, e);
		}
		this.uri = u;
	}

	/**
	 * Returns the first type, in declaration order, whose folderName starts the path; when one
	 * folder name is a prefix of another, the earlier constant wins. No match gives UNKNOWN.
	 */
	public ResourceType getResourceType() {
		for (ResourceType type : ResourceType.values()) {
			if (uri.getPath().startsWith(type.folderName)) {
				return type;
			}
		}
		return ResourceType.UNKNOWN;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ResourceUri other = (ResourceUri) obj;
		if (uri == null) {
			if (other.uri != null) {
				return false;
			}
		} else if (!uri.equals(other.uri)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String getName() {
		return new File(uri.getPath()).getName();
	}

	@Override
	public String getUrl() {
		return uri.getPath();
	}
}
