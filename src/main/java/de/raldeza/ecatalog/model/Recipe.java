/*
 * Carries two feature lists, header and body, and offers fromMap as the entry point that turns a
 * raw map into a recipe through RecipeParser; equality and hashing cover both lists.
 */
package de.raldeza.ecatalog.model;

import de.raldeza.ecatalog.data.RecipeParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A recipe holds the header and body features with which a product is shown.
 */
public class Recipe {

	/**
	 * Both lists start as the shared immutable empty list, so a recipe whose setters never ran
	 * reads as empty rather than null, and adding to these lists before a setter replaces them
	 * throws UnsupportedOperationException.
	 */
	private List<Feature> headerFeatures = Collections.emptyList();
	private List<Feature> bodyFeatures = Collections.emptyList();

	public static Recipe fromMap(Map recipeMap) {
		// A null map yields a null recipe instead of reaching the parser.
		if(recipeMap == null) {
			return null;
		}

		return RecipeParser.parseRecipe(recipeMap);
	}

	public List<Feature> getHeaderFeatures() {
		return headerFeatures;
	}

	public void setHeaderFeatures(List<Feature> headerFeatures) {
		this.headerFeatures = headerFeatures;
	}

	public List<Feature> getBodyFeatures() {
		return bodyFeatures;
	}

	public void setBodyFeatures(List<Feature> bodyFeatures) {
		this.bodyFeatures = bodyFeatures;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Recipe recipe = (Recipe) o;

		if (getHeaderFeatures() != null ? !getHeaderFeatures().equals(recipe.getHeaderFeatures()) : recipe.getHeaderFeatures() != null)
			return false;
		return getBodyFeatures() != null ? getBodyFeatures().equals(recipe.getBodyFeatures()) : recipe.getBodyFeatures() == null;
	}

	@Override
	public int hashCode() {
		int result = getHeaderFeatures() != null ? getHeaderFeatures().hashCode() : 0;
		result = 31 * result + (getBodyFeatures() != null ? getBodyFeatures().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Recipe{" +
				"headerFeatures=" + headerFeatures +
				", bodyFeatures=" + bodyFeatures +
				'}';
	}
}
