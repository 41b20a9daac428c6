/*
 * Describes one product for analytics events through chained setters that return this.
 * FacebookEventLogger reads its price, quantity, name, category, content id and currency. The
 * string fields default to empty so that its isEmpty checks can leave them out, and quantity
 * defaults to 1 so an unset quantity counts as a single unit.
 */
package com.teltatro.friday.fragments.helpers.analytics.events;

import java.util.Currency;
import java.util.Locale;

public class ProductItem {

    /**
     * The sale price. Defaults to -1 and is used as the event value by logProductView,
     * logAddToWishlist and logAddToCart.
     */
    private int price = -1;

    private String productId;

    private int quantity = 1;

    private String productName = "";

    private String category = "";

    private String contentId = "";

    private String currencyCode = "";

    /**
     * Fixed to the currency of Locale.TAIWAN, which Currency.getInstance resolves to TWD; no
     * setter replaces it.
     */
    private Currency currency = Currency.getInstance(Locale.TAIWAN);

    public int getPrice() {
        return price;
    }

    public ProductItem setPrice(int price) {
        this.price = price;
        return this;
    }

    public ProductItem setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public ProductItem setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public ProductItem setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public ProductItem setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public ProductItem setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public ProductItem setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public Currency getCurrency() {
        return currency;
    }
}
