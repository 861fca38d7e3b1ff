/*
 * Extends a search product with an amount and is built from a detail product's id, title and
 * article number plus its parent articles; the amount starts at 1.
 */
package de.raldeza.ecatalog.model;

import java.util.List;

public class ProjectProduct extends SearchProduct {
	private int amount;

	public ProjectProduct() {
		super();
	}

	/**
	 * Requires the detail product to hold an article number feature: the lookup result is
	 * dereferenced directly, so a missing feature ends in a NullPointerException here.
	 */
	public ProjectProduct(DetailProduct product, List<Article> parentArticles) {
		super(product.getId(), product.getTitle(), product.getFeature(DetailProduct.Feature.ARTICLE_NO).getFeature(), parentArticles);
		this.setAmount(1);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "ProjectProduct{" +
				"id='" + getId() + '\'' +
				", title='" + getTitle() + '\'' +
				", number='" + getNumber() + '\'' +
				", parentArticles=" + getParentArticles() +
				", amount=" + getAmount() +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ProjectProduct that = (ProjectProduct) o;
		if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
		if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
		if (getAmount() != that.getAmount()) return false;
		if (getNumber() != null ? !getNumber().equals(that.getNumber()) : that.getNumber() != null) return false;
		return getParentArticles() != null ? getParentArticles().equals(that.getParentArticles()) : that.getParentArticles() == null;
	}

	@Override
	public int hashCode() {
		// Adds the amount on top of the search product hash, matching equals, which also compares
		// the amount; for example a base hash of 2 with amount 3 gives 31*2+3 = 65.
		int result = super.hashCode();
		result = 31 * result + getAmount();
		return result;
	}
}
