package de.raldeza.ecatalog.model;

/**
 * One feature of a product: its name in the data, the title it is shown under and its value.
 */
public class TitledFeature {
	private final String name;
	private final String title;
	private final String feature;

	public TitledFeature(String name, String title, String feature) {
		this.name = name;
		this.title = title;
		this.feature = feature;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getFeature() {
		return feature;
	}

	@Override
	public String toString() {
		return "TitledFeature{" +
				"name='" + name + '\'' +
				", title='" + title + '\'' +
				", feature='" + feature + '\'' +
				'}';
	}
}
