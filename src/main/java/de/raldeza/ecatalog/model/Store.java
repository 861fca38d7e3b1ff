/*
 * Describes a store by name, language, three integer ids and a feed string, all set through the
 * full constructor or the setters. Equality and hashing both use exactly these six fields, with
 * null strings matching each other.
 */
package de.raldeza.ecatalog.model;

public class Store {

	private String name;
	private String language;
	private int marketId;
	private int languageId;
	private int shopId;
	private String shopFeed;

	/**
	 * Leaves the strings null and the ids 0 until the setters run.
	 */
	public Store() {
	}


	public Store(String name, String language, int marketId, int languageId, int shopId, String shopFeed) {
		this.name = name;
		this.language = language;
		this.marketId = marketId;
		this.languageId = languageId;
		this.shopId = shopId;
		this.shopFeed = shopFeed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopFeed() {
		return shopFeed;
	}

	public void setShopFeed(String shopFeed) {
		this.shopFeed = shopFeed;
	}

	@Override
	public String toString() {
		return "Store{" +
				"name='" + name + '\'' +
				", language='" + language + '\'' +
				", marketId=" + marketId +
				", languageId=" + languageId +
				", shopId=" + shopId +
				", shopFeed='" + shopFeed + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Store store = (Store) o;

		// All six fields must match; the strings are compared null-safely, so two stores with a
		// null feed can still be equal.
		return languageId == store.languageId && marketId == store.marketId && shopId == store.shopId && (language != null ? language.equals(store.language) : store.language == null)
				&& (name != null ? name.equals(store.name) : store.name == null) && (shopFeed != null ? shopFeed.equals(store.shopFeed) : store.shopFeed == null);
	}

	@Override
	public int hashCode() {
		// Folds the fields in order with multiplier 31, null strings counting 0; e.g. marketId 1
		// with everything else 0 or null steps through 0, 0, 1, 31, 961 and ends at 29791, and
		// larger values wrap silently on int overflow.
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (language != null ? language.hashCode() : 0);
		result = 31 * result + marketId;
		result = 31 * result + languageId;
		result = 31 * result + shopId;
		result = 31 * result + (shopFeed != null ? shopFeed.hashCode() : 0);
		return result;
	}

}
