package com.renrorex.dingding.model.event;

import com.telvovan.http.City;

/**
 * A quick filter for the asset orders: a commission range, a sort, the city the car was seen in
 * and whether it has GPS; empty fields leave their filter open.
 */
public class DDHomeQuickEvent {

    public String minPrice;
    public String maxPrice;
    public String sortType;
    public City cityCX;
    public String areaCodeType;
}
