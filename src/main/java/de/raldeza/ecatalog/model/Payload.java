/*
 * Pairs a base URL with a path as a small value object; equality and hashing use both fields, and
 * either may be null.
 */
package de.raldeza.ecatalog.model;

public class Payload {
    private String baseUrl;
    private String path;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public Payload() {
    }

    public Payload(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String toString() {
        return "Payload{" +
                "baseUrl='" + baseUrl + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Payload payload = (Payload) o;

        if (baseUrl != null ? !baseUrl.equals(payload.baseUrl) : payload.baseUrl != null) return false;
        // Two payloads are equal only when both base URL and path match, with two nulls counting
        // as a match.
        return path != null ? path.equals(payload.path) : payload.path == null;
    }

    @Override
    public int hashCode() {
        // Combines both fields in the same order as equals, with a null field contributing 0.
        int result = baseUrl != null ? baseUrl.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}
