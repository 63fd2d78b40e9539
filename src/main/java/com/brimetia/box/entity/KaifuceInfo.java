/*
 * Data model for one response made of six lists of records: OldBean, TodayBean and NewBean lists
 * whose elements share one sixteen-field shape, and three test lists whose fifteen-field elements
 * carry testtype and testtime in place of sername, sertime and sertype. Every leaf value is a
 * String and nothing here parses, checks or sorts. The class only stores what Gson fills in by
 * field name, with the JSON key "new" redirected to newX. Callers read the lists through getters
 * that hand back the stored lists themselves.
 */
package com.brimetia.box.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds no logic and no defaults: every list field starts null, and a JSON key that is absent
 * leaves its list null after Gson maps the object, so callers must check each getter's result
 * before iterating. An empty JSON array gives an empty list instead.
 */
public class KaifuceInfo {
    /**
     * The element type decides what Gson builds for each array entry; under default naming, key
     * "old" fills this list, and "today", "oldTest", "todayTest" and "newTest" likewise fill the
     * fields of the same name.
     */
    private List<OldBean> old;
    private List<TodayBean> today;
    /**
     * Java forbids a field named new because it is a keyword, so the field is newX and this
     * annotation makes Gson read and write the JSON key "new" for it; renaming the field is
     * harmless, but removing the annotation would make Gson look for "newX" and leave this list
     * null.
     */
    @SerializedName("new")
    private List<NewBean> newX;
    /**
     * The three test lists hold element types that carry testtype and testtime where the other
     * three carry sername, sertime and sertype; key matching is case-sensitive, so "oldtest" in
     * the JSON would not fill this field.
     */
    private List<OldTestBean> oldTest;
    private List<TodayTestBean> todayTest;
    private List<NewTestBean> newTest;

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object; it is null until Gson or setOld supplies a list.
     */
    public List<OldBean> getOld() {
        return old;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * through getOld; passing null clears the field.
     */
    public void setOld(List<OldBean> old) {
        this.old = old;
    }

    public List<TodayBean> getToday() {
        return today;
    }

    public void setToday(List<TodayBean> today) {
        this.today = today;
    }

    /**
     * Accessor names follow the field, so the list sent under "new" is reached through getNewX and
     * setNewX, not getNew.
     */
    public List<NewBean> getNewX() {
        return newX;
    }

    public void setNewX(List<NewBean> newX) {
        this.newX = newX;
    }

    public List<OldTestBean> getOldTest() {
        return oldTest;
    }

    public void setOldTest(List<OldTestBean> oldTest) {
        this.oldTest = oldTest;
    }

    public List<TodayTestBean> getTodayTest() {
        return todayTest;
    }

    public void setTodayTest(List<TodayTestBean> todayTest) {
        this.todayTest = todayTest;
    }

    /**
     * Each of the six getters can be null on its own: a response may fill some lists and leave
     * others out entirely.
     */
    public List<NewTestBean> getNewTest() {
        return newTest;
    }

    /**
     * Setters neither copy nor validate; a list holding null entries, as Gson produces for null
     * items in a JSON array, is kept as is and callers meet those nulls while iterating.
     */
    public void setNewTest(List<NewTestBean> newTest) {
        this.newTest = newTest;
    }

    /**
     * Static nested, so Java can create it without a KaifuceInfo instance and entries are built on
     * their own. OldBean, TodayBean and NewBean declare the same sixteen String fields with the
     * same names; being separate classes, a List<OldBean> cannot be passed where a List<TodayBean>
     * is expected, so code that treats all three alike has to copy values field by field.
     */
    public static class OldBean {
        /**
         * Every field is a String, including id, gameid and pkgsize; Gson reads a JSON number into
         * a String field as its text, so callers parse any numeric value themselves and must
         * expect null for a missing key.
         */
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        /**
         * sername, sertime and sertype exist only in the three non-test beans; the test beans have
         * no such fields, so keys with these names inside a test list are ignored by Gson.
         */
        private String sername;
        private String sertime;
        private String sertype;

        /**
         * Accessors only read or write the field; Gson sets fields directly by reflection and does
         * not call these setters, so adding checks or trimming inside a setter would not affect
         * values that come from JSON.
         */
        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getSername() {
            return sername;
        }

        public void setSername(String sername) {
            this.sername = sername;
        }

        public String getSertime() {
            return sertime;
        }

        public void setSertime(String sertime) {
            this.sertime = sertime;
        }

        public String getSertype() {
            return sertype;
        }

        public void setSertype(String sertype) {
            this.sertype = sertype;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }


    /**
     * Same fields and order as OldBean, giving the today list its own element type; a field added
     * to one of the three non-test beans is not added to the other two.
     */
    public static class TodayBean {
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        private String sername;
        private String sertime;
        private String sertype;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getSername() {
            return sername;
        }

        public void setSername(String sername) {
            this.sername = sername;
        }

        public String getSertime() {
            return sertime;
        }

        public void setSertime(String sertime) {
            this.sertime = sertime;
        }

        public String getSertype() {
            return sertype;
        }

        public void setSertype(String sertype) {
            this.sertype = sertype;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Element type of the list mapped from the "new" key; fields and accessors match OldBean one
     * for one.
     */
    public static class NewBean {
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        private String sername;
        /**
         * sertime is kept as the raw string from the JSON; no date parsing happens here, so its
         * format is whatever the response carried.
         */
        private String sertime;
        private String sertype;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getSername() {
            return sername;
        }

        public void setSername(String sername) {
            this.sername = sername;
        }

        public String getSertime() {
            return sertime;
        }

        public void setSertime(String sertime) {
            this.sertime = sertime;
        }

        public String getSertype() {
            return sertype;
        }

        public void setSertype(String sertype) {
            this.sertype = sertype;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Element type of the oldTest list. Its first thirteen fields match OldBean, then testtype and
     * testtime replace sername, sertime and sertype, giving fifteen fields. Like the other beans
     * it is static nested and keeps no invariants between fields.
     */
    public static class OldTestBean {
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        /**
         * testtype and testtime exist only in the three test beans, so a record from a non-test
         * list carries neither.
         */
        private String testtype;
        private String testtime;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        /**
         * Returns the raw string, or null when the JSON entry had no testtype key.
         */
        public String getTesttype() {
            return testtype;
        }

        public void setTesttype(String testtype) {
            this.testtype = testtype;
        }

        public String getTesttime() {
            return testtime;
        }

        public void setTesttime(String testtime) {
            this.testtime = testtime;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Identical to OldTestBean field for field; it gives the todayTest list its own element type.
     */
    public static class TodayTestBean {
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        private String testtype;
        private String testtime;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getTesttype() {
            return testtype;
        }

        public void setTesttype(String testtype) {
            this.testtype = testtype;
        }

        public String getTesttime() {
            return testtime;
        }

        public void setTesttime(String testtime) {
            this.testtime = testtime;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * Element type of the newTest list, with the same fifteen fields as the other two test beans.
     */
    public static class NewTestBean {
        private String id;
        private String name;
        private String logo;
        private String pic;
        private String theme;
        private String teststatus;
        private String dsc;
        private String extlink;
        private String seohot;
        private String gameid;
        private String gametype;
        private String pkgsize;
        private String pname;
        private String testtype;
        /**
         * testtime stays a raw string with no date parsing, as sertime does in the non-test beans.
         */
        private String testtime;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getExtlink() {
            return extlink;
        }

        public void setExtlink(String extlink) {
            this.extlink = extlink;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGametype() {
            return gametype;
        }

        public void setGametype(String gametype) {
            this.gametype = gametype;
        }

        public String getTeststatus() {
            return teststatus;
        }

        public void setTeststatus(String teststatus) {
            this.teststatus = teststatus;
        }

        public String getSeohot() {
            return seohot;
        }

        public void setSeohot(String seohot) {
            this.seohot = seohot;
        }

        public String getPkgsize() {
            return pkgsize;
        }

        public void setPkgsize(String pkgsize) {
            this.pkgsize = pkgsize;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getTesttype() {
            return testtype;
        }

        public void setTesttype(String testtype) {
            this.testtype = testtype;
        }

        public String getTesttime() {
            return testtime;
        }

        public void setTesttime(String testtime) {
            this.testtime = testtime;
        }

        /**
         * Like every getter here, this returns null for a key absent from the entry, and an empty
         * string only if the JSON sent one.
         */
        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
