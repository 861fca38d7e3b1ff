/*
 * Event with final fields for a product id and the kind of change it underwent. The one-argument
 * constructor defaults the kind to CHANGED, and toString shows both fields.
 */
package de.raldeza.ecatalog.util.events;

public class ProductChangedEvent {

    public final String productId;
    public final Method method;

    public ProductChangedEvent(String productId, Method method) {
        this.productId = productId;
        this.method = method;
    }

    public ProductChangedEvent(String productId) {
        this(productId, Method.CHANGED);
    }

    @Override
    public String toString() {
        return "ProductChangedEvent{" +
                "productId='" + productId + '\'' +
                ", method=" + method +
                '}';
    }
}
