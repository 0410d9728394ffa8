/*
 * A product as parsed from the server, serializable so it can be passed between screens.
 */
package com.calnelor.mrskin.model.data;

import java.io.Serializable;

/** A product: cover, specification (size and price), rating and detail page. */
public class YKProduct implements Serializable {
    public String id, title, description_url;
    public float rating;
    public YKImage cover;
    /**
     * Starts as an empty Specification, so a product without one still returns an object here,
     * whose title and price stay null.
     */
    public Specification specification = new Specification();

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getRating() {
        return rating;
    }

    public String getDescription_url() {
        return description_url;
    }

    public YKImage getCover() {
        return cover;
    }

    public Specification getSpecification() {
        return specification;
    }

    /** Size and price of a product. */
    public static class Specification implements Serializable {
        public String title;
        /**
         * A boxed Float, so a missing price is null, and unboxing it to float would throw.
         */
        public Float price;

        public String getTitle() {
            return title;
        }

        public Float getPrice() {
            return price;
        }
    }
}
