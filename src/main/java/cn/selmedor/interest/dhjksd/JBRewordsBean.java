/*
 * Extends the base status envelope with a list of records, each holding a convert_time string,
 * gname and fname strings and an integer lid. The records are plain containers with no parsing or
 * formatting, so convert_time stays whatever string was stored.
 */
package cn.selmedor.interest.dhjksd;

import java.util.List;

public class JBRewordsBean extends Bean{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String convert_time;
        private String gname;
        private int lid;
        private String fname;

        public String getConvert_time() {
            return convert_time;
        }

        public String getFname() {
            return fname;
        }

        public String getGname() {
            return gname;
        }

        public int getLid() {
            return lid;
        }

        public void setConvert_time(String convert_time) {
            this.convert_time = convert_time;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }
    }
}
