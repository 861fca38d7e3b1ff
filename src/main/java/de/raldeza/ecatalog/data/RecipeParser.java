/*
 * Converts a recipe read as nested maps into a Recipe with header and body feature trees.
 * parseRecipe finds the SMZFeatures list, and the entries named Web_Product_Header and
 * Web_Product_Body have their childFeatures turned into Feature trees by getFeatureList.
 */
package de.raldeza.ecatalog.data;

import de.raldeza.ecatalog.model.Feature;
import de.raldeza.ecatalog.model.Recipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RecipeParser {

    public static final String SMZ_PRODUCTS_COMMERCE = "SMZ_Products_Commerce";
    public static final String FEATURES = "features";
    public static final String SMZ_FEATURES = "SMZFeatures";
    public static final String FEATURE_NAME = "featureName";
    public static final String GROUP_TITLE = "groupTitle";
    public static final String CHILD_FEATURES = "childFeatures";
    public static final String WEB_PRODUCT_BODY = "Web_Product_Body";
    public static final String WEB_PRODUCT_HEADER = "Web_Product_Header";

    /**
     * A missing key or unexpected type throws inside the try and is only logged, so the caller
     * gets whatever was set before the failure, possibly an empty Recipe. A later entry with the
     * same name calls the setter again.
     */
    public static Recipe parseRecipe(Map recipeMap) {
        Recipe recipe = new Recipe();
        try {
            // Expected shape: {SMZ_Products_Commerce: {features: [{SMZFeatures: [...]}]}}; only
            // the first element of features is read.
            Map recipeSMZProducts = (Map) ((List) ((Map) recipeMap.get(SMZ_PRODUCTS_COMMERCE)).get(FEATURES)).get(0);

            List smzFeatures = (List) recipeSMZProducts.get(SMZ_FEATURES);

            for (Object obj : smzFeatures) {
                Map map = (Map) obj;
                if (map.get(FEATURE_NAME).equals(WEB_PRODUCT_HEADER)) {
                    createHeader(recipe, (List) map.get(CHILD_FEATURES));
                }
                if (map.get(FEATURE_NAME).equals(WEB_PRODUCT_BODY)) {
                    createBody(recipe, (List) map.get(CHILD_FEATURES));
                }
            }

        } catch (Exception e) {
            Timber.d(e, "could not parse recipe");
        }
        return recipe;
    }

    private static void createHeader(Recipe recipe, List features) {
        List<Feature> rootFeatures = getFeatureList(features);

        recipe.setHeaderFeatures(rootFeatures);
    }

    private static void createBody(Recipe recipe, List features) {
        List<Feature> rootFeatures = getFeatureList(features);

        recipe.setBodyFeatures(rootFeatures);
    }

    /**
     * Recurses through childFeatures to any depth, copying featureName as the name and an optional
     * groupTitle as the display name. An entry without featureName throws, which ends the whole
     * parse in parseRecipe's catch.
     */
    private static List<Feature> getFeatureList(List features) {

        List<Feature> featureList = new ArrayList<>();

        for (Object obj : features) {
            Map feature = (Map) obj;

            Feature tempFeature = new Feature();
            tempFeature.setName(feature.get(FEATURE_NAME).toString());
            if (feature.containsKey(GROUP_TITLE)) {
                tempFeature.setDisplayName(feature.get(GROUP_TITLE).toString());
            }
            if (feature.containsKey(CHILD_FEATURES)) {
                tempFeature.setSubFeatures(getFeatureList((List) feature.get(CHILD_FEATURES)));
            }

            featureList.add(tempFeature);
        }
        return featureList;
    }
}
