/*
 * Builds localized URL path segments for store pages. Each constant carries a numeric id,
 * per-language segment translations keyed by language code, and optionally a parent endpoint.
 * getFolder recurses through parents to prefix their segments, and only the root of the chain adds
 * a language folder when the language differs from the default. from resolves a persisted id back
 * to a constant.
 */
package com.ixrovel.bookari.store;

import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import java.util.HashMap;
import java.util.Map;

public enum StoreEndpoint {

    UNKNOWN(0, new HashMap<String, String>() {{
        put("en", "");
        put("es", "");
        put("fr", "");
    }}),
    ACCOUNT_ECLUB(1, new HashMap<String, String>() {{
        put("en", "account");
        put("es", "mi-cuenta");
        put("fr", "mon-compte");
    }}),
    STORE_MANAGER_ECLUB(2, new HashMap<String, String>() {{
        put("en", "store-manager");
        put("es", "gestion-de-la-tienda");
        put("fr", "gestion-de-la-boutique");
    }}),
    PRODUCT_ECLUB(3, new HashMap<String, String>() {{
        put("en", "product");
        put("es", "producto");
        put("fr", "produit");
    }}),
    PRODUCT_ASSIMIL(4, new HashMap<String, String>() {{
        put("en", "produit");
        put("es", "producto");
        put("fr", "produit");
    }}),
    MY_CART_ECLUB(5, new HashMap<String, String>() {{
        put("en", "my-cart");
        put("es", "mi-cesta");
        put("fr", "panier");
    }}),
    MY_CART_ASSIMIL(6, new HashMap<String, String>() {{
        put("en", "my-cart");
        put("es", "mi-cesta");
        put("fr", "mon-panier");
    }}),
    ADDTOCART_WOOCOMMERCE(7, new HashMap<String, String>() {{
        put("en", "addToCart");
        put("es", "addToCart");
        put("fr", "addToCart");
    }}),
    SHOP_WOOCOMMERCE(8, new HashMap<String, String>() {{
        put("en", "shop");
        put("es", "tienda");
        put("fr", "boutique");
    }}),
    VENDOR_ECLUB(9, new HashMap<String, String>() {{
        put("en", "coach");
        put("es", "coach");
        put("fr", "coach");
    }}),

    /**
     * Child endpoints name a parent declared above them, so that constant already exists when this
     * one is built; its folder becomes this endpoint's prefix in getFolder.
     */
    ORDERS_DETAILS_ECLUB(10, STORE_MANAGER_ECLUB, new HashMap<String, String>() {{
        put("en", "orders-details");
        put("es", "orders-details");
        put("fr", "orders-details");
    }}),
    MEETING_ACCESS_NOT_ALLOWED_ECLUB(11, ACCOUNT_ECLUB, new HashMap<String, String>() {{
        put("en", "meeting-access-not-allowed");
        put("es", "acceso-a-la-sesion-no-autorizado");
        put("fr", "acces-a-la-session-non-autorise");
    }}),

    BOOKINGS_ECLUB(12, ACCOUNT_ECLUB, new HashMap<String, String>() {{
        put("en", "downloads");
        put("es", "downloads");
        put("fr", "downloads");
    }}),

    ;

    private final StoreEndpoint parentEndpoint;
    public final Map<String, String> endpointTranslations;
    public final Integer id;

    StoreEndpoint(Integer id, StoreEndpoint parentEndpoint, Map<String, String> endpointTranslations) {
        this.parentEndpoint = parentEndpoint;
        this.endpointTranslations = endpointTranslations;
        this.id = id;
    }

    StoreEndpoint(Integer id, Map<String, String> endpointTranslations) {
        this(id, null, endpointTranslations);
    }

    /**
     * value.id is unboxed for the comparison; unmatched ids return UNKNOWN.
     */
    public static StoreEndpoint from(int id) {
        for (StoreEndpoint value : values()) {
            if (value.id == id) return value;
        }
        return UNKNOWN;
    }

    /**
     * Recursively resolves the parent's full folder with the same language pair and appends a
     * slash; a root endpoint gives an empty prefix.
     */
    private String getParentFolder(String lang, String defaultLang) {
        if (parentEndpoint != null) {
            String folder;
            folder = parentEndpoint.getFolder(lang, defaultLang);
            // On force un / après chaque parent
            return folder + "/";
        }
        return "";
    }

    /**
     * Trace for ORDERS_DETAILS_ECLUB with lang "fr" and default "en": the root parent gives
     * "fr/gestion-de-la-boutique", and the child adds "/" but no language folder, giving
     * "fr/gestion-de-la-boutique/orders-details"; with lang "en" the result is
     * "store-manager/orders-details".
     */
    public String getFolder(String lang, String defaultLang) {
        String folder = endpointTranslations.get(lang);
        String parentFolder = getParentFolder(lang, defaultLang);
        if (folder != null) {
            // On a une traduction dans la langue courante
            String langFolder = "";
            // Testing for a parent keeps the language folder at the front of the path only once,
            // however deep the chain.
            if (parentEndpoint == null && !StringUtils.areEqual(lang, defaultLang)) {
                // On a pas besoin de mettre un dossier contenant la langue, si c'est celle par défaut
                langFolder = StringHelpers.concatStrings(lang, "/");
            }
            folder = StringHelpers.concat3(parentFolder, langFolder, folder);
        } else {
            // On prend la traduction dans la langue par défaut, en réutilisant le même folder parent
            folder = StringHelpers.newBuilder(parentFolder).append(endpointTranslations.get(defaultLang)).toString();
        }
        return folder;
    }
}
