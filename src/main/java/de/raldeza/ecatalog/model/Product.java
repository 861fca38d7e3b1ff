/*
 * Adds a nullable article number to Article and makes it part of equality. equals first requires
 * the same class and equal Article fields through super.equals, then compares the numbers, with
 * two nulls counting as equal.
 */
package de.raldeza.ecatalog.model;

/**
 * An article with its article number. The number is null when the product has none.
 */
public class Product extends Article {
	private String number;

	public Product() {
		super();
	}

	public Product(String id, String title, String number) {
		super(id, title);
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return "Product{" +
				"id='" + getId() + '\'' +
				", title='" + getTitle() + '\'' +
				", number='" + number + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		Product product = (Product) o;
		return getNumber() != null ? getNumber().equals(product.getNumber()) : product.getNumber() == null;
	}

	@Override
	public int hashCode() {
		// Folds the number into the parent's hash with the same factor of 31, so products that are
		// equal always get the same hash.
		int result = super.hashCode();
		result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
		return result;
	}
}
