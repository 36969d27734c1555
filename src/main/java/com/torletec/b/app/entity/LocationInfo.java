/*
 * Holds a three-level region tree for a picker view. Each level has an ID, name, parent ID and
 * level string, and the top two levels hold a list of children: LocationInfo holds CityInfo, and
 * CityInfo holds CountyInfo. Every level returns its name from getPickerViewText, so each list can
 * fill one picker column.
 */
package com.torletec.b.app.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class LocationInfo implements IPickerViewData{

    private String LocationID;
    private String LocationName;
    private String ParentID;
    private String Level;

    //市
    private List<CityInfo> city;

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public List<CityInfo> getCity() {
        return city;
    }

    public void setCity(List<CityInfo> city) {
        this.city = city;
    }

    /**
     * The picker shows the name only, so two entries with the same name look identical and must be
     * told apart by LocationID.
     */
    @Override
    public String getPickerViewText() {
        return this.LocationName;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing LocationInfo; code
     * outside the class must create it with outer.new CityInfo().
     */
    public class CityInfo implements IPickerViewData {
        private String LocationID;
        private String LocationName;
        private String ParentID;
        private String Level;

        /**
         * Null until set, like the city list one level up.
         */
        private List<CountyInfo> county;

        public String getLocationID() {
            return LocationID;
        }

        public void setLocationID(String locationID) {
            LocationID = locationID;
        }

        public String getLocationName() {
            return LocationName;
        }

        public void setLocationName(String locationName) {
            LocationName = locationName;
        }

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String parentID) {
            ParentID = parentID;
        }

        public String getLevel() {
            return Level;
        }

        public void setLevel(String level) {
            Level = level;
        }

        public List<CountyInfo> getCounty() {
            return county;
        }

        public void setCounty(List<CountyInfo> county) {
            this.county = county;
        }

        @Override
        public String getPickerViewText() {
            return this.LocationName;
        }

        /**
         * Leaf level: it has no child list, and it needs an enclosing CityInfo instance to be
         * created.
         */
        public class CountyInfo implements IPickerViewData{

            private String LocationID;
            private String LocationName;
            private String ParentID;
            private String Level;

            public String getLocationID() {
                return LocationID;
            }

            public void setLocationID(String locationID) {
                LocationID = locationID;
            }

            public String getLocationName() {
                return LocationName;
            }

            public void setLocationName(String locationName) {
                LocationName = locationName;
            }

            public String getParentID() {
                return ParentID;
            }

            public void setParentID(String parentID) {
                ParentID = parentID;
            }

            public String getLevel() {
                return Level;
            }

            public void setLevel(String level) {
                Level = level;
            }

            @Override
            public String getPickerViewText() {
                return this.LocationName;
            }
        }
    }
}
