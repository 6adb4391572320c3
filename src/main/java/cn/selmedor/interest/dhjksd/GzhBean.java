/*
 * Parsed list reply in which each entry holds two strings. Fields match the JSON keys by name, and
 * a missing array leaves data null rather than empty.
 */
package cn.selmedor.interest.dhjksd;

import java.util.List;

/**
 * The WeChat official accounts to follow: word is the text copied for searching, img the picture shown.
 */
public class GzhBean extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String word;
        private String img;

        public String getWord() {
            return word;
        }

        public String getImg() {
            return img;
        }
    }
}
