/*
 * Administrative area record whose pipe-separated name and id paths are split on demand into
 * per-level lists. Lookups index those lists by the CityLevel ordinal, so COUNTRY is segment 0 and
 * TOWN is segment 4. Each list is filled on the first call that finds it empty and is skipped by
 * Jackson. Without a name path, getName falls back to the title given to setTitle.
 */
package com.ixvoro.android.delivery.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class City {

    @JsonProperty("id")
     public long id;

    /** 以“|”分隔的各级编号路径*/
    @JsonProperty("treepath")
    public String treePath;

    /** 以“|”分隔的各级名称路径*/
    @JsonProperty("namepath")
    public String namePath;

    @JsonProperty("shixianpy")
    public String shiXianPy;

    @JsonProperty("shengshixianpy")
    public String shengShiXianPy;

    @JsonProperty("shengxianpy")
    public String shengXianPy;

    @JsonProperty("fullname")
    public String fullName;

    @JsonProperty("areacode")
    public String areaCode;

    /** 省市区县（镇）邮编*/
    @JsonProperty("zipcode")
    public String zipCode;

    /** 数据的全局唯一编码*/
    @JsonProperty("cantoninfocode")
    public String cantoninfoCode;

    /** 数据的全局唯一ID*/
    @JsonProperty("cantoninfoid")
    public long cantoninfoId;

    @JsonProperty("jianchengpy")
    public String jianChengPy;

    /** 同步版本号*/
    @JsonProperty("syncversion")
    public long syncVersion;

    @JsonProperty("operatetype")
    public int operateType;

    @JsonProperty("quhaojiancheng")
    public String quHaoJianCheng;//区号


    /**
     * Declaration order is load-bearing: each ordinal is the segment index used by getName and
     * getNumber.
     */
    public static enum CityLevel {COUNTRY, PROVINCE, CITY, COUNTY, TOWN}

    /**
     * Cache filled by getNamePaths and never cleared, so once it holds entries a later change to
     * namePath goes unseen.
     */
    @JsonIgnore
    private List<String> namePaths = new ArrayList<String>(); // 显示的路径
    @JsonIgnore
    private List<Long> treePaths = new ArrayList<Long>();//编号路径

    public CityLevel getLevel() {
        // Depth comes from the segment count: "A|B|C" has three segments, so index 2 gives CITY;
        // none gives -1 and falls to the default.
        switch (getNamePaths().size() - 1) {
            case 4:
                return CityLevel.TOWN;
            case 3:
                return CityLevel.COUNTY;
            case 2:
                return CityLevel.CITY;
            case 1:
                return CityLevel.PROVINCE;
            case 0:
                return CityLevel.COUNTRY;
            default:
                return CityLevel.COUNTRY;
        }
    }

    public String getProvince() {
        return getName(CityLevel.PROVINCE);
    }

    public String getCity() {
        return getName(CityLevel.CITY);
    }

    public String getCounty() {
        return getName(CityLevel.COUNTY);
    }

    public String getTown() {
        return getName(CityLevel.TOWN);
    }

    @JsonIgnore
    private String mTitle;

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isEmpty() {
        return getNamePaths().isEmpty();
    }

    /**
     * With namePath "A|B|C|D", PROVINCE gives "B", COUNTY gives "D", and TOWN gives "" because
     * only four segments exist. With no segments, every level returns mTitle, which is null until
     * setTitle runs.
     */
    public String getName(City.CityLevel level) {
        if (isEmpty()) {
            return mTitle;
        }
        getNamePaths();
        if (!namePaths.isEmpty() && namePaths.size() > level.ordinal()) {
            return namePaths.get(level.ordinal());
        }
        return "";
    }

    /**
     * Joins the names above the level: TOWN with "A|B|C|D" gives "BCD". COUNTRY and PROVINCE have
     * no parents here and return the constant's name, such as "PROVINCE".
     */
    public String getCityKey(City.CityLevel level) {
        String result = "";
        switch (level) {
            default:
                result = level.name();
                break;
            case CITY:
                result = getProvince();
                break;
            case COUNTY:
                result = getProvince() + getCity();
                break;
            case TOWN:
                result = getProvince() + getCity() + getCounty();
                break;
        }
        return result;
    }
    public String getCityCode() {
        return cantoninfoCode;
    }

    /**
     * Empty ids give 0; a level past the last parsed id also gives 0.
     */
    public long getNumber(City.CityLevel level) {
        getTreePaths();
        // With treePath "1|20|300", PROVINCE gives 20 and TOWN gives 0.
        return treePaths.size() > level.ordinal() ? treePaths.get(level.ordinal()) : 0;
    }

    private List<String> getNamePaths() {
        if (namePaths.isEmpty() && !TextUtils.isEmpty(namePath)) {
            // The pipe is escaped because split takes a regex, where a bare pipe would split
            // between every character.
            String[] paths = namePath.split("\\|");
            for (String path : paths) {
                namePaths.add(path);
            }
        }
        return namePaths;
    }

    private List<Long> getTreePaths() {
        if (treePaths.isEmpty() && !TextUtils.isEmpty(treePath)) {
            String[] paths = treePath.split("\\|");
            for (String path : paths) {
                try {
                    // Long.valueOf throws on empty or non-numeric text; the catch drops that
                    // segment instead of failing the call.
                    treePaths.add(Long.valueOf(path));
                } catch (NumberFormatException e) {
                }
            }
        }
        return treePaths;
    }

    public String toString() {
        return getProvince() + getCity() + getCounty();
    }
}
