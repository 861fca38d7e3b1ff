/*
 * Declares a single operation, deselect, for objects that can drop their selected state.
 */
package de.raldeza.ecatalog.view.adapter;

public interface Selectable {

    void deselect();
}
