// Replacement of the AMap search services: a city where a keyword would find places (when the asked city has none).
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final int suggestionNum;

    SuggestionCity(String cityName, String cityCode, int suggestionNum) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }

    @Override
    public String toString() {
        return cityName + "(" + cityCode + "): " + suggestionNum;
    }
}
