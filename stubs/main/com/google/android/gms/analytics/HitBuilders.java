// Stand-in for Google Analytics' HitBuilders: a hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> hit = new TreeMap<>(Map.of("type", "event"));

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		/**
		 * Returns its own map; the real builder returns a copy.
		 */
		public Map<String, String> build() {
			return hit;
		}
	}

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return new TreeMap<>(Map.of("type", "screenview"));
		}
	}
}
