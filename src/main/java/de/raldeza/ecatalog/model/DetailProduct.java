package de.raldeza.ecatalog.model;

import android.support.annotation.Nullable;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Product built from a raw search-result map. Scalar fields (id, title, number) are copied out
 * once at construction, and every other lookup reads the map on demand.
 */
public class DetailProduct extends Product {

	private Map articleMap = new Hashtable();

	/**
	 * A container for a detailed product, meant to be parsed from a json object from elasticsearch.
	 *
	 * @param articleMap A Map of any fields of which we currently hold a {@link DetailProduct.Feature} constant.
	 */
	@SuppressWarnings("unchecked")
	public DetailProduct(Map articleMap) {
		// Must be assigned before the lookups below, because getFeature reads this field.
		this.articleMap = articleMap;

		// ID and NAME must both be present in the map. Only ARTICLE_NO may be absent, in which
		// case the number is left unset.
		setId(getFeature(Feature.ID).getFeature());
		setTitle(getFeature(Feature.NAME).getFeature());
		TitledFeature articleNoFeature = getFeature(Feature.ARTICLE_NO);
		if (articleNoFeature != null) {
			setNumber(articleNoFeature.getFeature());
		}
	}

	/**
	 * Looks up a {@link TitledFeature} from this Product's features, if possible
	 * @param feature the feature (and title) of the matching {@link TitledFeature}
	 * @return the matched {@link TitledFeature} object or {@code null}
	 */
	public TitledFeature getFeature(Feature feature) {
		// Root features are read straight from the top-level map, and their title is the key
		// itself. All others are searched by "name" in the "features" list.
		if (feature.isInRoot()) {
			if (articleMap.containsKey(feature.getMapName())) {
				return new TitledFeature(feature.getMapName(), feature.getMapName(), articleMap.get(feature.getMapName()).toString());
			}
		} else {
			if (articleMap.containsKey("features") && articleMap.get("features") instanceof List) {
				List features = (List) articleMap.get("features");
				for (int i = 0; i < features.size(); i++) {
					// Each list entry must be a Map. Null entries are skipped, but a matching
					// entry needs non-null "name", "title" and "contentPlain".
					Map featureMap = (Map) features.get(i);
					if (featureMap != null) {
						if (feature.getMapName().equals(featureMap.get("name"))) {
							return new TitledFeature(feature.getMapName(), featureMap.get("title").toString(), featureMap.get("contentPlain").toString());
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Looks up a {@link TitledFeature} from this Product's features, if possible
	 * @param feature the feature of the matching {@link TitledFeature}
	 * @return the matched {@link TitledFeature} object or {@code null}
	 */
	public TitledFeature getFeature(String feature) {
		// Unlike the enum lookup, this one tolerates a missing title or content and appends the
		// unit token.
		if (articleMap.containsKey("features") && articleMap.get("features") instanceof List) {
			List features = (List) articleMap.get("features");
			for (int i = 0; i < features.size(); i++) {
				Map featureMap = (Map) features.get(i);
				if (featureMap != null) {
					if (feature.equals(featureMap.get("name"))) {
						final Object titleObject = featureMap.get("title");
						final Object contentPlainObject = featureMap.get("contentPlain");
						final Object unitTokenObject = featureMap.get("unitToken");

						if (titleObject != null && contentPlainObject != null) {
							String featureString = contentPlainObject.toString();

							if (unitTokenObject != null) {
								// Example: contentPlain "230" with unitToken "V" gives "230 V".
								featureString += " " + unitTokenObject.toString();
							}

							return new TitledFeature(feature, titleObject.toString(), featureString);
						}
						// The first feature with a matching name decides the result
						return null;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Iterates over all the {@link TitledFeature}s we have, pushing them into a {@link FeatureConsumer}
	 * @param callback The {@link FeatureConsumer} which processes all our features.
	 * @return whether the callback accepted any of the features
	 */
	private boolean iterateOverAllFeatures(FeatureConsumer callback) {
		// Entries missing name, title or content are skipped rather than failing. Iteration stops
		// at the first feature the callback accepts.
		if (articleMap != null && articleMap.containsKey("features") && articleMap.get("features") instanceof List) {
			List features = (List) articleMap.get("features");
			for (int i = 0; i < features.size(); i++) {
				// The "features" list contains a list of Maps, which represent product features.
				final Map featureMap = (Map) features.get(i);

				if (featureMap != null) {
					// The features we need are in the "title" and "contentPlain" field of their Map.
					final Object name = featureMap.get("name");
					final Object titleObject = featureMap.get("title");
					final Object contentPlainObject = featureMap.get("contentPlain");
					final Object unitTokenObject = featureMap.get("unitToken");

					if (titleObject != null && contentPlainObject != null && name != null) {
						String featureString = contentPlainObject.toString();

						if (unitTokenObject != null) {
							featureString += " " + unitTokenObject.toString();
						}

						if (callback.consume(new TitledFeature(name.toString(), titleObject.toString(), featureString))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// Lists only enum features that are present and leaves a trailing separator, e.g.
		// "Product{asimOid: 42, }".
		String result = "Product{";
		for (Feature feature : Feature.values()) {
			TitledFeature titledFeature = getFeature(feature);
			if (titledFeature != null) {
				result += titledFeature.getTitle() + ": " + titledFeature.getFeature() + ", ";
			}
		}
		result += "}";
		return result;
	}

	/**
	 * @return Whether any of this Product's features match the given query. If no allowed features are set, all features
	 * are allowed.
	 */
	public boolean matches(final String query, @Nullable final Set<String> allowedFeatures) {

		// A product without data never matches.
		if(this.articleMap == null) {
			return false;
		}

		return iterateOverAllFeatures(new FeatureConsumer() {
			@Override
			public boolean consume(TitledFeature feature) {
				// The match is a case-insensitive substring test on the content including any
				// unit, so "230 v" matches "230 V". A null query never matches.
				return (allowedFeatures == null || allowedFeatures.contains(feature.getName())) &&
						StringUtils.containsIgnoreCase(feature.getFeature(), query);
			}
		});
	}

	/**
	 * Returns true to stop iteration; iterateOverAllFeatures then reports true.
	 */
	private interface FeatureConsumer {
		boolean consume(TitledFeature feature);
	}

	public enum Feature {
		/**
		 * Only ID lives at the top level of the map. Every other constant names an entry in the
		 * "features" list, and the names must equal the keys in the data exactly.
		 */
		ID("asimOid", true),
		NAME("NAME"),
		PICTURE("product_pic"),
		DESCRIPTION("WEB_LONGTEXT_comp"),
		FEATURES("FEATURES_RTF"),
		ACCESSORIES("ACCESSORIES_RTF"),
		DELIVERY_SCOPE("DELIVERY_SCOPE_RTF"),
		DELIVERY_TIME("DELIVERY_TIME"),
		ARTICLE_NO("article_no_comp"),
		APPROVAL("APPROVAL");

		private String mapName;
		private boolean inRoot;

		Feature(String mapName) {
			this(mapName, false);
		}

		Feature(String mapName, boolean inRoot) {
			this.mapName = mapName;
			this.inRoot = inRoot;
		}

		public String getMapName() {
			return mapName;
		}

		public boolean isInRoot() {
			return inRoot;
		}

	}
}
