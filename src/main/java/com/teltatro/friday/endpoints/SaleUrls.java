/*
 * Holds the sale endpoint root as a static, reassignable string.
 */
package com.teltatro.friday.endpoints;

public class SaleUrls {
    public static String salePath = "/sale";
}
