/*
 * Wraps a list of item records. Each record is a plain bean with a getter and setter per field and
 * no parsing logic of its own, so whatever code builds it must fill the fields through setters or
 * reflection. Every field is text except isng, which is typed Object.
 */
package com.brimetia.box.entity;

import java.util.List;

public class GamePingce {

    /**
     * Null until setPingceList runs. The getter returns this same list instance, so edits made by
     * callers change this object.
     */
    private List<PingceListBean> pingceList;

    public List<PingceListBean> getPingceList() {
        return pingceList;
    }

    public void setPingceList(List<PingceListBean> pingceList) {
        this.pingceList = pingceList;
    }

    /**
     * Static nested, so it can be created without an outer GamePingce instance.
     */
    public static class PingceListBean {
        /**
         * id : 1
         * pic : /upload/colimg/2017/06-02/2e92662746374086b7884fd20c99e56f.png
         * title : 测试
         * gameid : 5325
         * pubtime : 1496373207
         * colid : 11
         * readcount : 4
         * smalltitle : 4
         * status : 0
         * isng :
         * adv : 0
         */

        private String id;
        private String pic;
        private String title;
        private String gameid;
        /**
         * pubtime is kept as the digits of a number, not as a parsed time; any conversion is up to
         * the reader.
         */
        private String pubtime;
        private String colid;
        /**
         * readcount is text, so a numeric comparison needs parsing first.
         */
        private String readcount;
        private String smalltitle;
        private String status;
        /**
         * Typed Object rather than String, so a reader must check the runtime type before treating
         * the value as text.
         */
        private Object isng;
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

        public Object getIsng() {
            return isng;
        }

        public void setIsng(Object isng) {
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
