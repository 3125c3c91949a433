/* Stand-in for the AMap search SDK's GeocodeResult (AMap's servers can't be had here): the answer to
 * an address-to-point query, which the app never asks; only the listener's signature names it. */
package com.amap.api.services.geocoder;

public class GeocodeResult {

	GeocodeResult() {
	}
}
