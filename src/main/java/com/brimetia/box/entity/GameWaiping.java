/*
 * Wraps a list of records shaped like GamePingce's beans. Each has private text fields reached
 * only through getters and setters, with no parsing step of its own. Unlike that class, isng here
 * is a String, so values from the two classes must be handled separately.
 */
package com.brimetia.box.entity;

import java.util.List;

public class GameWaiping {

    /**
     * Stays null until setWaipingList is called. getWaipingList hands back this same list, so
     * edits made by callers show up here.
     */
    private List<WaipingListBean> waipingList;

    public List<WaipingListBean> getWaipingList() {
        return waipingList;
    }

    public void setWaipingList(List<WaipingListBean> waipingList) {
        this.waipingList = waipingList;
    }

    /**
     * Nested static class that can be built on its own; the no-argument default constructor leaves
     * every field null.
     */
    public static class WaipingListBean {
        /**
         * id : 5
         * pic : /upload/colimg/2017/06-02/ce6006ed278e5e23b7f288f70768d7be.png
         * title : 4545
         * gameid : 11153
         * pubtime : 1496374654
         * colid : 12
         * readcount : 0
         * smalltitle : 454
         * status : 0
         * isng : 0
         * adv : 0
         */

        private String id;
        private String pic;
        private String title;
        private String gameid;
        /**
         * pubtime and colid are strings; parse them before doing arithmetic or numeric ordering.
         */
        private String pubtime;
        private String colid;
        private String readcount;
        private String smalltitle;
        private String status;
        /**
         * A plain String, unlike the Object-typed isng in GamePingce's bean.
         */
        private String isng;
        private String adv;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getPubtime() {
            return pubtime;
        }

        public void setPubtime(String pubtime) {
            this.pubtime = pubtime;
        }

        public String getColid() {
            return colid;
        }

        public void setColid(String colid) {
            this.colid = colid;
        }

        public String getReadcount() {
            return readcount;
        }

        public void setReadcount(String readcount) {
            this.readcount = readcount;
        }

        public String getSmalltitle() {
            return smalltitle;
        }

        public void setSmalltitle(String smalltitle) {
            this.smalltitle = smalltitle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the stored text as is, or null if it was never set.
         */
        public String getIsng() {
            return isng;
        }

        public void setIsng(String isng) {
            this.isng = isng;
        }

        public String getAdv() {
            return adv;
        }

        public void setAdv(String adv) {
            this.adv = adv;
        }
    }
}
