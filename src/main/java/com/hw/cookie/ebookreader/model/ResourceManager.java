/*
 * Keeps per-type lists of loaded and pending resource URIs in two enum-keyed maps, plus a fixed
 * list of font file names.
 */
package com.hw.cookie.ebookreader.model;

import app.reader.model3.ResourceUri;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ResourceManager {
		public final Map<ResourceType, List<ResourceUri>> loadedResources = new EnumMap<ResourceType, List<ResourceUri>>(ResourceType.class);
		public final Map<ResourceType, List<ResourceUri>> pendingResources = new EnumMap<ResourceType, List<ResourceUri>>(ResourceType.class);

		/**
		 * Arrays.asList gives a fixed-size list: elements may be replaced but not added or
		 * removed.
		 */
		public final Collection<String> fontFileNames = Arrays.asList("AdobeHeitiStd-Regular.otf", "AdobeMingStd-Light.otf", "AdobeMyungjoStd-Medium.otf", "RyoGothicPlusN-Medium.otf");

		/**
		 * The ResourceType enum. Each type has a folder and a file extension.
		 */
		public enum ResourceType {
			HYPHEN("hyphenDicts", "dic"), FONT("fonts", "otf"), UNKNOWN("", "");

			public final String extension;
			public final String folderName;

			ResourceType(String folderName, String extension) {
				// Folder names are wrapped in slashes, so FONT becomes "/fonts/" and UNKNOWN
				// becomes "//".
				this.folderName = "/" + folderName + "/";
				this.extension = extension;
			}
		}
}
