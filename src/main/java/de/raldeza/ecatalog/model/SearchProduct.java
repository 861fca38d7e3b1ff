/*
 * A product reference carrying the articles it belongs to, built either from individual values or
 * from a detail product's id, title and number. Equality first defers to the parent class and then
 * compares all four fields, and hashing mixes the parent articles into the parent hash.
 */
package de.raldeza.ecatalog.model;

import java.util.List;

public class SearchProduct extends Product {

	private List<Article> parentArticles;

	public SearchProduct() {
		super();
	}

	public SearchProduct(String id, String title, String number, List<Article> parentArticles) {
		super(id, title, number);

		this.parentArticles = parentArticles;
	}

	/**
	 * Reads the number already stored on the detail product, which its constructor sets only when
	 * an article number feature exists, so this works even without that feature.
	 */
	public SearchProduct(DetailProduct detailProduct, List<Article> parentArticles) {
		super(detailProduct.getId(), detailProduct.getTitle(), detailProduct.getNumber());

		this.parentArticles = parentArticles;
	}

	public List<Article> getParentArticles() {
		return parentArticles;
	}

	public void setParentArticles(List<Article> parentArticles) {
		this.parentArticles = parentArticles;
	}

	@Override
	public String toString() {
		return "SearchProduct{" +
				"id='" + getId() + '\'' +
				", title='" + getTitle() + '\'' +
				", number='" + getNumber() + '\'' +
				", parentArticles=" + getParentArticles() +
				"} ";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The exact class check keeps a SearchProduct from ever equalling a ProjectProduct, even
		// when their fields are identical.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		SearchProduct that = (SearchProduct) o;
		if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
		if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
		if (getNumber() != null ? !getNumber().equals(that.getNumber()) : that.getNumber() != null) return false;
		return getParentArticles() != null ? getParentArticles().equals(that.getParentArticles()) : that.getParentArticles() == null;
	}



	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (getParentArticles() != null ? getParentArticles().hashCode() : 0);
		return result;
	}
}
