/*
 * Holds a catalog entry as an id and a title and compares by value: two articles are equal only
 * when both fields match, with null matching null, and the hash code is built from the same two
 * fields.
 */
package de.raldeza.ecatalog.model;

/**
 * An entry of the catalog, a project or a column header, known by its id and shown by its title.
 */
public class Article {
	private String id;
	private String title;

	public Article() {
	}

	public Article(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Article{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes instead of using instanceof means a Product never equals a plain
		// Article with the same id and title, so equals gives the same answer in both directions.
		if (o == null || getClass() != o.getClass()) return false;

		Article article = (Article) o;

		if (getId() != null ? !getId().equals(article.getId()) : article.getId() != null) return false;
		return getTitle() != null ? getTitle().equals(article.getTitle()) : article.getTitle() == null;
	}

	@Override
	public int hashCode() {
		int result = getId() != null ? getId().hashCode() : 0;
		result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
		return result;
	}
}
