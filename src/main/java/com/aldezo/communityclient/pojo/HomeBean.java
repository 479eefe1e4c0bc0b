/*
 * Holds one home-page response as a set of sections, mostly lists of per-section types, plus a
 * count and two link strings. HomePresenter takes a HomeBean from a response's data and passes it
 * to the view, through paddingData for a full page load or through fullBizList for a paged
 * business request.
 */
package com.aldezo.communityclient.pojo;

import java.util.List;

public class HomeBean {

    /**
     * Kept as a String, so any numeric use needs parsing by the reader.
     */
    private String total_count;
    /**
     * Every field is null until its setter runs, so any getter may return null and callers should
     * check before iterating.
     */
    private List<HomeBanner> banners;
    private List<HomeIndexCategory> index_cate;
    private List<HomeTopLine> top_line;
    /**
     * The field and its accessors are spelled fileds, so callers use getFileds and setFileds.
     */
    private List<HomeChoiceGroup> fileds;
    /**
     * The only section held as a single object rather than a list.
     */
    private HomeTender tender;
    private List<HomeChoiceBiz> merchants;
    private List<HomeNearby> nearby;
    private List<HomeLifes> lifes;
    private List<HomeBiz> items;
    private String hongbao_link;
    private String life_link;

    public String getHongbao_link() {
        return hongbao_link;
    }

    public void setHongbao_link(String hongbao_link) {
        this.hongbao_link = hongbao_link;
    }

    public String getLife_link() {
        return life_link;
    }

    public void setLife_link(String life_link) {
        this.life_link = life_link;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public List<HomeBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<HomeBanner> banners) {
        this.banners = banners;
    }

    public List<HomeIndexCategory> getIndex_cate() {
        return index_cate;
    }

    public void setIndex_cate(List<HomeIndexCategory> index_cate) {
        this.index_cate = index_cate;
    }

    public List<HomeTopLine> getTop_line() {
        return top_line;
    }

    public void setTop_line(List<HomeTopLine> top_line) {
        this.top_line = top_line;
    }

    public List<HomeChoiceGroup> getFileds() {
        return fileds;
    }

    public void setFileds(List<HomeChoiceGroup> fileds) {
        this.fileds = fileds;
    }

    public HomeTender getTender() {
        return tender;
    }

    public void setTender(HomeTender tender) {
        this.tender = tender;
    }

    public List<HomeChoiceBiz> getMerchants() {
        return merchants;
    }

    public void setMerchants(List<HomeChoiceBiz> merchants) {
        this.merchants = merchants;
    }

    public List<HomeNearby> getNearby() {
        return nearby;
    }

    public void setNearby(List<HomeNearby> nearby) {
        this.nearby = nearby;
    }

    public List<HomeLifes> getLifes() {
        return lifes;
    }

    public void setLifes(List<HomeLifes> lifes) {
        this.lifes = lifes;
    }

    public List<HomeBiz> getItems() {
        return items;
    }

    public void setItems(List<HomeBiz> items) {
        this.items = items;
    }


}
