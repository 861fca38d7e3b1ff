/*
 * Holds one named feature with a display name and an optional list of child features, so instances
 * can form a tree. Equality, hashing and string output all walk the whole tree: two features are
 * equal only when name, display name and every nested sub-feature match, with nulls matching
 * nulls.
 */
package de.raldeza.ecatalog.model;

import java.util.List;

public class Feature {
	private String name;
	private String displayName;
	/**
	 * Child features of this same type; null and an empty list are different states here and
	 * compare unequal in equals.
	 */
	private List<Feature> subFeatures;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<Feature> getSubFeatures() {
		return subFeatures;
	}

	public void setSubFeatures(List<Feature> subFeatures) {
		this.subFeatures = subFeatures;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Feature feature = (Feature) o;

		if (getName() != null ? !getName().equals(feature.getName()) : feature.getName() != null) return false;
		if (getDisplayName() != null ? !getDisplayName().equals(feature.getDisplayName()) : feature.getDisplayName() != null)
			return false;
		// List.equals compares element by element, so this step recurses into each child's equals
		// down the tree.
		return getSubFeatures() != null ? getSubFeatures().equals(feature.getSubFeatures()) : feature.getSubFeatures() == null;
	}

	@Override
	public int hashCode() {
		int result = getName() != null ? getName().hashCode() : 0;
		result = 31 * result + (getDisplayName() != null ? getDisplayName().hashCode() : 0);
		result = 31 * result + (getSubFeatures() != null ? getSubFeatures().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "Feature{" +
				"name='" + name + '\'' +
				", displayName='" + displayName + '\'' +
				", subFeatures=" + subFeatures +
				'}';
	}
}
