/*
 * Groups a list of UserBehaveModel records under one statistics type String in a serializable
 * holder. The setter keeps the caller's list reference, so later edits to that list are visible
 * through the getter.
 */
package com.daldera.hotwallet.daldera.model;

import java.io.Serializable;
import java.util.List;

public class StatisticsModel implements Serializable {
    private String statisticsType;
    private List<UserBehaveModel>  statisticsDataList;

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public List<UserBehaveModel> getStatisticsDataList() {
        return statisticsDataList;
    }

    public void setStatisticsDataList(List<UserBehaveModel> statisticsDataList) {
        this.statisticsDataList = statisticsDataList;
    }
}
