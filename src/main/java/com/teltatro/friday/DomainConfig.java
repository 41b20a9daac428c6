/*
 * Holds the single app-wide setting that selects the TLS query domain type.
 */
package com.teltatro.friday;

import com.teltatro.friday.constants.Constants;

public final class DomainConfig {
    public static final Constants.QUERY_DOMAIN_TYPE domainType = Constants.QUERY_DOMAIN_TYPE.TLS;
}
