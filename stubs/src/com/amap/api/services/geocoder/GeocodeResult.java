// Replacement of the AMap search services: the answer to an address-to-point search (this replacement makes none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
